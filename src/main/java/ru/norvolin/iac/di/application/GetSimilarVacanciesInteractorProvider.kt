/*
 * Supplies a GetSimilarVacanciesInteractor for a no-argument Kodein binding by wrapping the
 * container's untagged VacancyRepository.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetSimilarVacanciesInteractor
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository

internal object GetSimilarVacanciesInteractorProvider : Function1<NoArgBindingKodein<*>, GetSimilarVacanciesInteractor> {

    /**
     * TT turns the anonymous TypeReference into the type token that the dkodein lookup needs; the
     * null tag selects the untagged binding.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        GetSimilarVacanciesInteractor(toInstance.dkodein.Instance(TT(object : TypeReference<VacancyRepository>() {}), null))
}
