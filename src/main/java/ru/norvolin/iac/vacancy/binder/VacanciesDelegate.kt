/*
 * Exposes a stream of vacancy clicks, each carrying the vacancy's id.
 */
package ru.norvolin.iac.vacancy.binder

import io.reactivex.Observable
import ru.norvolin.iac.vacancy.list.VacancyIdArgs

interface VacanciesDelegate {
    val vacanciesClicks: Observable<VacancyIdArgs>
}
