/*
 * Shows events in a RecyclerView, optionally followed by a loading row while another page is
 * fetched. An EventsBinder creates and binds the event rows, and its click stream is exposed as
 * eventsClicks. setItems builds the row list and submits it, and ItemCallback then decides which
 * rows changed.
 */
package ru.norvolin.iac.event.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.event.binder.EventDelegate
import ru.norvolin.iac.event.binder.EventIdArgs
import ru.norvolin.iac.event.binder.EventsBinder

class EventsListAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback), EventDelegate {

	private val eventsBinder = EventsBinder()

	override val eventsClicks: Observable<EventIdArgs> = eventsBinder.eventClicks

	/**
	 * Each call adds another divider decoration, so calling it twice on one view stacks the
	 * offsets.
	 */
	fun attachTo(target: RecyclerView) {
		val context = target.context
		target.adapter = this
		target.layoutManager = LinearLayoutManager(context)

		val offset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_small)
		val offsetSide = context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
		target.addItemDecoration(
			DividerItemDecoration(context, 0, offset, offsetSide, 0, R.color.colorTransparent) {
				3
			}
		)
	}

	override fun getItemViewType(position: Int): Int {
		return currentList[position].viewType
	}

	/**
	 * The view type comes from Item.viewType, so any item whose type is neither constant makes
	 * this throw.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
		VIEW_TYPE_EVENT -> eventsBinder.createViewHolder(parent)
		VIEW_TYPE_LOADING -> createLoadingViewHolder(parent)
		else -> throw IllegalStateException()
	}

	private fun createLoadingViewHolder(parent: ViewGroup): ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false)
		return ViewHolder(view)
	}

	/**
	 * Loading rows need no binding, so only event items are passed to the binder.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = currentList[position]
		when (item) {
			is Item.EventItem -> eventsBinder.bindViewHolder(holder, position, item.event)
		}
	}

	/**
	 * For example, three events with isLoadPage true submit four items, the last being a loading
	 * row. commitCallback runs after the list has been diffed and applied.
	 */
	fun setItems(
		events: ImmutableList<Event>,
		isLoadPage: Boolean,
		commitCallback: () -> Unit = {}
	) {
		submitList(
			events
				.map { event -> Item.EventItem(event = event, viewType = VIEW_TYPE_EVENT) }
				.toImmutableList<Item>()
				.let { models ->
					if (isLoadPage) {
						// add returns a new list and leaves models unchanged, so its result is
						// what the let yields.
						models.add(Item.LoadingItem(viewType = VIEW_TYPE_LOADING))
					} else {
						models
					}
				},
			commitCallback
		)
	}

	/**
	 * Any two loading rows count as the same item, so the loading row keeps its place across
	 * submissions. Events match by checkIdentity, and contents are compared with data-class
	 * equals, so a changed field rebinds the row.
	 */
	private object ItemCallback : DiffUtil.ItemCallback<Item>() {
		override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
			return (oldItem is Item.LoadingItem && newItem is Item.LoadingItem) ||
				(
					oldItem is Item.EventItem && newItem is Item.EventItem &&
						oldItem.event.checkIdentity(newItem.event)
					)
		}

		override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
			return oldItem == newItem
		}
	}

	private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

	companion object {
		private const val VIEW_TYPE_EVENT = 0
		private const val VIEW_TYPE_LOADING = 1
	}
}
