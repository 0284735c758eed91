/*
 * Immutable paged state for similar events: a list of events keyed by the parent event id, with
 * Unit filling the filter slot.
 */
package ru.norvolin.iac.event.similar

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Event

class SimilarEventsDataState private constructor(
	data: Data<ImmutableList<Event>, ParentEventId, Unit> = Data(filter = Unit)
) : BasicDataState<ImmutableList<Event>, SimilarEventsDataState.ParentEventId, Unit, SimilarEventsDataState>(data) {

	override val self: SimilarEventsDataState
		get() = this

	/**
	 * The base class builds every new state through create, so each update yields a fresh
	 * instance.
	 */
	override fun create(data: Data<ImmutableList<Event>, ParentEventId, Unit>): SimilarEventsDataState =
		SimilarEventsDataState(
			data
		)

	data class ParentEventId(val id: Long)

	companion object {
		// This is the empty starting state; with the private constructor, only this and create
		// produce instances.
		val start = SimilarEventsDataState()
	}
}
