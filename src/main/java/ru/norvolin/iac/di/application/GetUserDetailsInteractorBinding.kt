/*
 * Builds a GetUserDetailsInteractor for Kodein from four container lookups: an AccountHelper, a
 * GetUserInteractor, a UserRepository and a TeamRepository. One dependency is itself an
 * interactor, so building this one also depends on the GetUserInteractor binding resolving.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetUserDetailsInteractor
import ru.norvolin.iac.core.interaction.GetUserInteractor
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.team.TeamRepository
import ru.norvolin.iac.core.repositiry.user.UserRepository

internal object GetUserDetailsInteractorBinding : (NoArgBindingKodein<*>) -> GetUserDetailsInteractor {
    /**
     * Arguments are resolved top to bottom, matching the constructor's parameter order, each with
     * a null tag.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): GetUserDetailsInteractor = GetUserDetailsInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<AccountHelper>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<GetUserInteractor>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<UserRepository>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<TeamRepository>() {}), null)
    )
}
