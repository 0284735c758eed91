/*
 * Assembles a GetUserTeamsInteractor from three untagged container entries, TeamRepository,
 * AccountHelper and UserRepository, for a no-argument Kodein binding.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetUserTeamsInteractor
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.team.TeamRepository
import ru.norvolin.iac.core.repositiry.user.UserRepository

internal object GetUserTeamsInteractorProvider : Function1<NoArgBindingKodein<*>, GetUserTeamsInteractor> {

    /**
     * Lookups happen in the listed order on every call, and each result is passed by position.
     * Reordering these lines means also reordering the constructor's parameters, and a missing
     * binding surfaces here when the provider runs.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        GetUserTeamsInteractor(
            toInstance.dkodein.Instance(TT(object : TypeReference<TeamRepository>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<AccountHelper>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<UserRepository>() {}), null)
        )
}
