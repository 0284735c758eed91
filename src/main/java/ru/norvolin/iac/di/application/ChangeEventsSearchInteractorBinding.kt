/*
 * Supplies a ChangeEventsSearchInteractor to Kodein, resolving its EventFilterRepository from the
 * container when the factory is invoked.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.ChangeEventsSearchInteractor
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository

internal object ChangeEventsSearchInteractorBinding : (NoArgBindingKodein<*>) -> ChangeEventsSearchInteractor {
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): ChangeEventsSearchInteractor = ChangeEventsSearchInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<EventFilterRepository>() {}), null)
    )
}
