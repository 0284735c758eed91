/*
 * Navigation requests from the vacancies screen: search by vacancy type, or filters with a title.
 */
package ru.norvolin.iac.vacancy

import ru.norvolin.iac.core.domain.entity.Vacancy

sealed class VacanciesAction {
    class ToSearch(val vacancyType: Vacancy.Type) : VacanciesAction()
    class ToFilters(val vacancyType: Vacancy.Type, val title: String) : VacanciesAction()
}
