package ru.norvolin.iac.event.page

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Event

/**
 * Private constructor: states come only from start or create, and the initial state has a Unit
 * filter.
 */
class EventsDataState private constructor(
        data: Data<ImmutableList<Event>, Event.Type, Unit> = Data(filter = Unit)
) : BasicDataState<EventsDataState, ImmutableList<Event>, Event.Type, Unit>(data) {
    companion object {
        val start = EventsDataState()
    }

    override fun getSelf(): EventsDataState = this

    override fun create(data: Data<ImmutableList<Event>, Event.Type, Unit>): EventsDataState =
            EventsDataState(data)
}
