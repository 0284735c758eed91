/*
 * Builds a FindEventsInteractor for Kodein from two container lookups, an EventRepository then an
 * EventFilterRepository, passed in that order.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.FindEventsInteractor
import ru.norvolin.iac.core.repositiry.event.EventRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository

internal object FindEventsInteractorBinding : (NoArgBindingKodein<*>) -> FindEventsInteractor {
    /**
     * Resolution fails if either repository lacks an untagged binding in the container.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): FindEventsInteractor = FindEventsInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<EventRepository>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<EventFilterRepository>() {}), null)
    )
}
