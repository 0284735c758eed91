/*
 * Shows an organization header and its rates in a RecyclerView, with a trailing loading row while
 * a page is loading. setItems wraps the entities in Item subtypes and submits the list, and
 * ListAdapter diffs it through ItemCallback. getItemViewType returns the type stored on each item,
 * onCreateViewHolder picks the binder for that type, and onBindViewHolder hands the wrapped entity
 * to the same binder. attachTo links the adapter to a RecyclerView and sets up its layout and
 * spacing.
 */
package ru.norvolin.iac.rate.organization.list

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
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.rate.organization.binder.OrganizationDetailsBinder
import ru.norvolin.iac.rate.organization.binder.RateOrganizationBinder

/**
 * A list adapter with [Item] as the items.
 *
 */
class RateOrganizationListAdapter :
    ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback) {

    private val rateBinder = RateOrganizationBinder()
    private val orgBinder = OrganizationDetailsBinder()

    /**
     * Attaches [RateOrganizationListAdapter] to [RecyclerView]
     */
    fun attachTo(target: RecyclerView) {
        val context = target.context
        target.adapter = this@RateOrganizationListAdapter
        target.layoutManager = LinearLayoutManager(context)
        // Both offsets are read as whole pixels from dimension resources and passed to the divider
        // decoration.
        val marginVertical = context.resources.getDimensionPixelOffset(R.dimen.view_offset_small)
        val marginHorizontal = context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
        target.addItemDecoration(
            DividerItemDecoration(
                context,
                0,
                marginVertical,
                marginHorizontal,
                0,
                R.color.colorTransparent
            ) { 3 }
        )
    }

    /**
     * The returned value must be one of the three constants below, or onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    /**
     * A view type not listed here throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            VIEW_TYPE_RATE -> rateBinder.createViewHolder(parent)
            VIEW_TYPE_LOADING -> createLoadingViewHolder(parent)
            VIEW_TYPE_ORGANIZATION -> orgBinder.createViewHolder(parent)
            else -> throw IllegalStateException()
        }


    private fun createLoadingViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(
            R.layout.loading_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // currentList holds the same list that getItem reads, so the subtype checked here matches
        // the view type used to create the holder.
        when (val item = currentList[position]) {
            is Item.RateItem -> rateBinder.bindViewHolder(holder, position, item.rate)
            is Item.OrganizationItem -> orgBinder.bindViewHolder(holder, position, item.org)
            is Item.LoadingItem -> {}
            else -> {}
        }
    }

    fun setItems(
        org: OrganisationDetails,
        rates: ImmutableList<OrganizationRate>,
        isLoadPage: Boolean,
        commitCallback: () -> Unit = {}
    ) {
        // Every rate becomes a RateItem with the rate view type.
        val rateItems: ImmutableList<Item> = rates.map<OrganizationRate, Item> { Item.RateItem(it, VIEW_TYPE_RATE) }.toImmutableList()
        // With two rates, false gives header, rate, rate, and true gives rate, rate, loading. When
        // true, the header is left out and org is not used.
        val submitList = when(isLoadPage) {
            true -> rateItems.add(Item.LoadingItem(VIEW_TYPE_LOADING))
            false -> {
                listOf<Item>(Item.OrganizationItem(org, VIEW_TYPE_ORGANIZATION)) + rateItems
            }
        }

        // ListAdapter runs the callback once the diff has been applied to the displayed list.
        this.submitList(
            submitList,
            { commitCallback() }
        )
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * Two rate rows are the same when checkIdentity says so. Any two loading rows match, and
         * so do any two organization rows, so the header and the loader change in place and are
         * not removed and inserted again.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem is Item.RateItem && newItem is Item.RateItem && oldItem.rate.checkIdentity(newItem.rate) ||
                    oldItem is Item.LoadingItem && newItem is Item.LoadingItem ||
                    oldItem is Item.OrganizationItem && newItem is Item.OrganizationItem
        }

        /**
         * Relies on each subtype's data class equality, so a row redraws when its wrapped entity
         * changes.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * These values are stored in each Item by setItems and read back by getItemViewType.
         */
        private const val VIEW_TYPE_RATE = 0
        private const val VIEW_TYPE_LOADING = 1
        private const val VIEW_TYPE_ORGANIZATION = 2
    }
}
