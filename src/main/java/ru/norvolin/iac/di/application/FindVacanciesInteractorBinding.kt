/*
 * Builds a FindVacanciesInteractor when Kodein runs this no-argument binding. It pulls the vacancy
 * repository and the vacancies filter repository out of the container, looking each up by type
 * token with no tag.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.FindVacanciesInteractor

/**
 * @param kodein [NoArgBindingKodein]
 * @return [FindVacanciesInteractor]
 */
internal object FindVacanciesInteractorBinding : (NoArgBindingKodein<*>) -> FindVacanciesInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): FindVacanciesInteractor {
        // The dkodein handle is needed for the lookups, and the cast throws ClassCastException if
        // the context is not DKodeinAware.
        val kodeinAware = kodein as DKodeinAware
        return FindVacanciesInteractor(
            vacancyRepository = kodeinAware.dkodein.Instance(
                TT(FindVacanciesVacancyRepositoryRef()), null
            ),
            vacanciesFilterRepository = kodeinAware.dkodein.Instance(
                TT(FindVacanciesFilterRepositoryRef()), null
            )
        )
    }
}
