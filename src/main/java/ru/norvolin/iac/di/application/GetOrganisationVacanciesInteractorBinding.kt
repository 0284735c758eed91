/*
 * Builds a GetOrganisationVacanciesInteractor for a Kodein no-argument binding by resolving one
 * VacancyRepository from the calling container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetOrganisationVacanciesInteractor

/**
 * @param kodein [NoArgBindingKodein].
 * @return [GetOrganisationVacanciesInteractor].
 */
internal object GetOrganisationVacanciesInteractorBinding :
    (NoArgBindingKodein<*>) -> GetOrganisationVacanciesInteractor {

    override fun invoke(kodein: NoArgBindingKodein<*>): GetOrganisationVacanciesInteractor {
        // Throws ClassCastException when the binding context does not expose dkodein.
        val kodeinAware = kodein as DKodeinAware
        // The token carries VacancyRepository, so this resolves the same untagged binding that the
        // other vacancy interactors use, even though each one has its own Ref class.
        return GetOrganisationVacanciesInteractor(
            vacancyRepository = kodeinAware.dkodein.Instance(
                TT(GetOrganisationVacanciesVacancyRepositoryRef()), null
            )
        )
    }
}
