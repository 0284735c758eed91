/*
 * Builds a GetEventDetailInteractor by resolving an EventRepository from the container through an
 * untagged type token. It passes that repository as the sole constructor argument.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetEventDetailInteractor
import ru.norvolin.iac.core.repositiry.event.EventRepository

internal object EventDetailProvider : (NoArgBindingKodein<*>) -> GetEventDetailInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): GetEventDetailInteractor {
    // The cast throws ClassCastException when the context is not DKodeinAware.
    val repository: EventRepository = (p1 as DKodeinAware).dkodein.Instance(TT(EventDetailRepositoryRef()), null)
    return GetEventDetailInteractor (repository)
  }
}
