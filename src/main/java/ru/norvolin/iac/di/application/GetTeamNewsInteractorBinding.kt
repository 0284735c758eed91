/*
 * Builds a GetTeamNewsInteractor for a Kodein no-argument binding by resolving its TeamRepository
 * from the calling container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetTeamNewsInteractor

/**
 * @param kodein [NoArgBindingKodein]
 * @return [GetTeamNewsInteractor]
 */
internal object GetTeamNewsInteractorBinding : (NoArgBindingKodein<*>) -> GetTeamNewsInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetTeamNewsInteractor {
        val kodeinAware = kodein as DKodeinAware

        // The lookup uses a null tag, so only an untagged TeamRepository binding is matched.
        return GetTeamNewsInteractor(
            teamRepository = kodeinAware.dkodein.Instance(TT(GetTeamNewsTeamRepositoryRef()), null)
        )
    }
}
