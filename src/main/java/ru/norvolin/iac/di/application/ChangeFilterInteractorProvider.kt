/*
 * Builds a ChangeFilterInteractor from five filter repositories taken from a Kodein container, and
 * serves as the body of a no-argument binding. Each repository is looked up with an anonymous
 * TypeReference wrapped in TT and a null tag, so only untagged bindings of that exact type match.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.ChangeFilterInteractor
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository

internal object ChangeFilterInteractorProvider : Function1<NoArgBindingKodein<*>, ChangeFilterInteractor> {

    /**
     * The five lookups run in argument order on every call. Each resulting instance goes to the
     * constructor by position, so the order of the lines must follow its parameter order.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        ChangeFilterInteractor(
            toInstance.dkodein.Instance(TT(object : TypeReference<EventFilterRepository>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<OrganisationsFilterRepository>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<VacanciesFilterRepository>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<TeamNewsFilterRepository>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<ArticleFilterRepository>() {}), null)
        )
}
