/*
 * Declares the vacancy filter store: a stream of filter changes, a one-shot read of the current
 * filter, a way to replace it, and a reset.
 */
package ru.norvolin.iac.core.repositiry.filter.vacancy

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.value.VacancyFilter
import ru.norvolin.iac.core.repositiry.filter.FilterRepository

interface VacanciesFilterRepository : FilterRepository {

    override fun changes(): Flowable<VacancyFilter>

    override fun get(): Single<VacancyFilter>

    /**
     * Replaces the whole current vacancy filter with the given one.
     */
    fun update(filter: VacancyFilter): Completable

    override fun invalidate(): Completable
}
