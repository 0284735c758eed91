/*
 * Holds the paged search-result state: params are Unit and the filter is an EventFilter, starting
 * from EventFilter.empty(). The private constructor leaves start and create as the only ways to
 * get an instance.
 */
package ru.norvolin.iac.event.search

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.value.EventFilter

class EventsSearchDataState private constructor(
        data: Data<ImmutableList<Event>, Unit, EventFilter> = Data(params = Unit, filter = EventFilter.empty())
) : BasicDataState<ImmutableList<Event>, Unit, EventFilter, EventsSearchDataState>(data) {
    companion object {
        val start = EventsSearchDataState()
    }

    override val self: EventsSearchDataState get() = this

    /**
     * Lets the generic base wrap updated data in this concrete type.
     */
    override fun create(data: Data<ImmutableList<Event>, Unit, EventFilter>): EventsSearchDataState =
            EventsSearchDataState(data)
}
