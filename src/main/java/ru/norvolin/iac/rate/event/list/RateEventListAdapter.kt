/*
 * Feeds a RecyclerView with an event header row, rating rows and a loading row, all held as Item
 * values in a ListAdapter. setItems builds the list and passes it to submitList, which diffs it
 * against the current list using ItemCallback. The view type stored in each Item then sends
 * creation and binding to EventDetailsBinder, RateEventBinder or a bare loading view. attachTo
 * sets this adapter, a vertical linear layout and a divider decoration on a RecyclerView.
 */
package ru.norvolin.iac.rate.event.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.rate.event.binder.EventDetailsBinder
import ru.norvolin.iac.rate.event.binder.RateEventBinder
import ru.norvolin.iac.rate.organization.list.Item

class RateEventListAdapter :
    ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback) {

    /**
     * One binder of each kind serves every row of its type, since the binders keep no per-row
     * fields.
     */
    private val rateBinder: RateEventBinder = RateEventBinder()
    private val eventBinder: EventDetailsBinder = EventDetailsBinder()

    /**
     * Each call adds another item decoration, so calling it twice on the same RecyclerView stacks
     * two dividers.
     */
    fun attachTo(recyclerView: RecyclerView) =
        with(recyclerView) {
            val context = context
            adapter = this@RateEventListAdapter
            layoutManager = LinearLayoutManager(context)

            val verticalMargin =
                context.resources.getDimensionPixelOffset(R.dimen.view_offset_small)
            val horizontalMargin =
                context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)

            addItemDecoration(
                DividerItemDecoration(
                    context,
                    0,
                    verticalMargin,
                    horizontalMargin,
                    0,
                    R.color.colorTransparent
                ) { 3 }
            )
        }

    override fun getItemViewType(position: Int): Int {
        // The type comes from the Item itself, so each Item must carry one of the companion
        // constants or onCreateViewHolder throws.
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_EVENT -> eventBinder.createViewHolder(parent)
            VIEW_TYPE_RATE -> rateBinder.createViewHolder(parent)
            VIEW_TYPE_LOADING -> createLoadingViewHolder(parent)
            else -> throw IllegalStateException()
        }
    }

    private fun createLoadingViewHolder(parent: ViewGroup): ViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false)
            .run(::ViewHolder)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Loading rows match no branch and keep their layout as inflated.
        when (item) {
            is Item.RateItem -> rateBinder.bindViewHolder(holder, position, item.rate)
            is Item.EventItem -> eventBinder.bindViewHolder(holder, position, item.event)
            else -> { /* Do nothing */
            }
        }
    }

    fun setItems(
        event: EventDetail,
        rates: ImmutableList<OrganizationRate>,
        isLoadPage: Boolean,
        commitCallback: () -> Unit = {}
    ) {

        val newItems: ImmutableList<Item> = rates
            .map { Item.RateItem(it, VIEW_TYPE_RATE) }
            .toImmutableList()

        val fullList = if (isLoadPage) {
            newItems.add(Item.LoadingItem(VIEW_TYPE_LOADING))
        } else {
            // With two rates and isLoadPage false, this gives [EventItem, RateItem, RateItem],
            // with the header first.
            listOf(Item.EventItem(event, VIEW_TYPE_EVENT)) + newItems
        }

        // submitList diffs on a background thread, and the callback runs once the new list is
        // committed.
        submitList(fullList, Runnable { commitCallback.invoke() })
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // && binds tighter than ||, so rate rows match by checkIdentity, while any two loading
            // rows, or any two event rows, count as the same row and are updated in place.
            return (oldItem is Item.RateItem) && (newItem is Item.RateItem) && oldItem.rate.checkIdentity(newItem.rate)
            || (oldItem is Item.LoadingItem && newItem is Item.LoadingItem)
            || (oldItem is Item.EventItem && newItem is Item.EventItem)
        }

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            // When this is false for rows that match, the row is rebound with the new item.
            return oldItem == newItem
        }
    }

    companion object {
        private const val VIEW_TYPE_RATE = 0
        private const val VIEW_TYPE_LOADING = 1
        private const val VIEW_TYPE_EVENT = 2
    }
}
