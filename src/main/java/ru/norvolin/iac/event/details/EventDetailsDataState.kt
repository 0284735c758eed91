/*
 * Holds the details-screen state, with a Long key and no filter (Unit). It is built on
 * BasicDataState and fixed to EventDetail items.
 */
package ru.norvolin.iac.event.details

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.EventDetail

class EventDetailsDataState private constructor(data: BasicDataState.Data<EventDetail, Long, Unit> = BasicDataState.Data(filter = Unit))
    : BasicDataState<EventDetail, Long, Unit, EventDetailsDataState>(data) {

    /**
     * Lets the base class rebuild a state of this type around new data.
     */
    override fun create(data: Data<EventDetail, Long, Unit>) = EventDetailsDataState(data)

    override val self: EventDetailsDataState
        get() = this

    companion object {
        /**
         * Initial state. The constructor is private, so other states come only through create.
         */
        val start = EventDetailsDataState()
    }
}
