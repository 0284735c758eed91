package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository

/**
 * Ссылка [VacancyRepository].
 */
internal class GetVacancyVacancyRepositoryRef : TypeReference<VacancyRepository>()
