package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository

/**
 * Ссылка [VacanciesFilterRepository].
 */
internal class FindVacanciesFilterRepositoryRef : TypeReference<VacanciesFilterRepository>()
