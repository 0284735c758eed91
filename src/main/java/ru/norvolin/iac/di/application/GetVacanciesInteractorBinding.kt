/*
 * Builds a GetVacanciesInteractor for a Kodein no-argument binding. It resolves the
 * VacancyRepository from the container that runs the binding.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetVacanciesInteractor

/**
 * @param kodein [NoArgBindingKodein]
 * @return [GetVacanciesInteractor]
 */
internal object GetVacanciesInteractorBinding : (NoArgBindingKodein<*>) -> GetVacanciesInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetVacanciesInteractor {

        val kodeinAware = kodein as DKodeinAware

        // The token names VacancyRepository with no tag, so this shares the lookup key with the
        // other vacancy bindings.
        return GetVacanciesInteractor(
            vacancyRepository = kodeinAware.dkodein.Instance(
                TT(GetVacanciesVacancyRepositoryRef()), null
            )
        )
    }

}
