/*
 * Holds the state of an organisation's event list: an immutable list of Event, a Long value and a
 * Unit filter, so the list has no filter.
 */
package ru.norvolin.iac.organisation.details.events

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Event

class EventsDataState private constructor(data: Data<ImmutableList<Event>, Long, Unit> = Data(filter = Unit)) :
  BasicDataState<ImmutableList<Event>, Long, Unit, EventsDataState>(data) {
  override fun create(data: Data<ImmutableList<Event>, Long, Unit>) = EventsDataState(data)

  override val self: EventsDataState
    get() = this

  companion object {
    /**
     * The one empty starting state; the constructor is private, so other states come only through
     * create.
     */
    val start = EventsDataState()
  }
}
