/*
 * Creates a GetTeamInteractor for a Kodein binding by resolving a TeamRepository and a
 * ParticipantRepository from the container, in the order the constructor takes them.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetTeamInteractor
import ru.norvolin.iac.core.repositiry.participant.ParticipantRepository
import ru.norvolin.iac.core.repositiry.team.TeamRepository

internal object GetTeamInteractorBinding : (NoArgBindingKodein<*>) -> GetTeamInteractor {
    /**
     * A missing untagged binding for either repository makes this call fail.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): GetTeamInteractor = GetTeamInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<TeamRepository>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<ParticipantRepository>() {}), null)
    )
}
