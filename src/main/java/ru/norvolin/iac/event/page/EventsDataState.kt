/*
 * Holds the paged event-list state for one events page: params are typed as Event.Type and the
 * filter is Unit, and the private constructor leaves start and create as the only ways to get an
 * instance.
 */
package ru.norvolin.iac.event.page

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Event

class EventsDataState private constructor(
        data: Data<ImmutableList<Event>, Event.Type, Unit> = Data(filter = Unit)
) : BasicDataState<ImmutableList<Event>, Event.Type, Unit, EventsDataState>(data) {
    companion object {
        val start = EventsDataState()
    }

    override val self: EventsDataState get() = this

    /**
     * Lets the generic base build a new state of this concrete type from updated data.
     */
    override fun create(data: Data<ImmutableList<Event>, Event.Type, Unit>): EventsDataState =
            EventsDataState(data)
}
