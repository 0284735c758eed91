/*
 * Rows of the events list, each carrying the RecyclerView view type that the adapter dispatches
 * on.
 */
package ru.norvolin.iac.event.list

import ru.norvolin.iac.core.domain.entity.Event

sealed class Item(
	open val viewType: Int
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Item

		return viewType == other.viewType
	}

	override fun hashCode(): Int {
		return viewType
	}

	/**
	 * As data classes, both subclasses generate their own equals and hashCode over all their
	 * constructor properties.
	 */
	data class EventItem(
		val event: Event,
		override val viewType: Int
	) : Item(viewType)

	data class LoadingItem(
		override val viewType: Int
	) : Item(viewType)
}
