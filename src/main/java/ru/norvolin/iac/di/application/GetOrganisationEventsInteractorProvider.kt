/*
 * Supplies a GetOrganisationEventsInteractor for a no-argument Kodein binding by wrapping the
 * container's untagged EventRepository.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetOrganisationEventsInteractor
import ru.norvolin.iac.core.repositiry.event.EventRepository

internal object GetOrganisationEventsInteractorProvider : Function1<NoArgBindingKodein<*>, GetOrganisationEventsInteractor> {

    /**
     * The repository is looked up again on each call; the binding that uses this function decides
     * whether that yields one instance or many.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        GetOrganisationEventsInteractor(toInstance.dkodein.Instance(TT(object : TypeReference<EventRepository>() {}), null))
}
