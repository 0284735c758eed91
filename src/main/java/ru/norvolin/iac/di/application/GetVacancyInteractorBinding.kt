/*
 * Builds a GetVacancyInteractor for a Kodein no-argument binding. It takes a VacancyRepository
 * from the binding's container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetVacancyInteractor

/**
 * @param kodein [NoArgBindingKodein].
 * @return [GetVacancyInteractor]/
 */
internal object GetVacancyInteractorBinding : (NoArgBindingKodein<*>) -> GetVacancyInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetVacancyInteractor {

        val kodeinAware = kodein as DKodeinAware

        // The lookup is keyed by the VacancyRepository type and a null tag, not by the Ref class.
        return GetVacancyInteractor(
            vacancyRepository = kodeinAware.dkodein.Instance(
                TT(GetVacancyVacancyRepositoryRef()), null
            )
        )
    }
}
