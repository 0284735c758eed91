/*
 * Shows organisations in a RecyclerView, optionally followed by a single loading row, and exposes
 * row clicks through the binder's click stream. attachTo installs this adapter, a linear layout
 * and a spacing decoration. setItems turns organisations into Item rows and submits them, and
 * ListAdapter diffs them against the previous list with ItemCallback before commitCallback runs.
 * Organisation rows are created and bound by the binder, while loading rows get a plain inflated
 * view.
 */
package ru.norvolin.iac.organisation.list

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
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.organisation.binder.OrganisationDelegate
import ru.norvolin.iac.organisation.binder.OrganisationIdArgs
import ru.norvolin.iac.organisation.binder.OrganisationsBinder
import ru.norvolin.iac.organisation.binder.model.Organisation

class OrganisationsListAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback),
    OrganisationDelegate {

    private val organisationsBinder = OrganisationsBinder()

    override val organisationsClicks: Observable<OrganisationIdArgs> = organisationsBinder.organisationClicks

    fun attachTo(target: RecyclerView) {
        val context = target.context

        target.adapter = this
        target.layoutManager = LinearLayoutManager(context)
        val smallOffset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_small)
        val sideOffset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
        target.addItemDecoration(
            DividerItemDecoration(
                context,
                0,
                smallOffset,
                sideOffset,
                0,
                R.color.colorTransparent
            ) {
                // Same divider case for every position
                3
            }
        )
    }

    /**
     * The view type is read from the row itself, so it must be one of the two constants below, or
     * onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int =
        getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_ORGANISATION ->
                organisationsBinder.createViewHolder(parent)
            VIEW_TYPE_LOADING ->
                createLoadingViewHolder(parent)
            else ->
                throw IllegalStateException()
        }

    private fun createLoadingViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false))

    /**
     * Loading rows are left unbound because their layout is static.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        if (item is Item.OrganisationItem) {
            organisationsBinder.bindViewHolder(holder, position, item.organisation)
        }
    }

    fun setItems(organisations: ImmutableList<Organisation>, isLoadPage: Boolean, commitCallback: () -> Unit = {}) {
        val items = organisations
            .map { Item.OrganisationItem(it, VIEW_TYPE_ORGANISATION) as Item }
            .toImmutableList()
        // The loading row is appended after all organisations: with 3 organisations and isLoadPage
        // true, 4 rows are submitted and the last one is the loading row.
        val keys =
            if (isLoadPage) {
                items.add(Item.LoadingItem(VIEW_TYPE_LOADING))
            } else {
                items
            }

        submitList(keys) {
            commitCallback()
        }
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private object ItemCallback : DiffUtil.ItemCallback<Item>() {

        /**
         * Rows match if both are loading rows, or if both are organisation rows with equal
         * organisation ids. A loading row never matches an organisation row.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem is Item.LoadingItem && newItem is Item.LoadingItem ||
                (oldItem is Item.OrganisationItem && newItem is Item.OrganisationItem && oldItem.organisation.id == newItem.organisation.id)

        /**
         * Data-class equality compares the organisation value and the view type, so a changed
         * organisation rebinds its row.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem == newItem
    }

    companion object {
        /**
         * These values are the view types stored in each Item and switched on in
         * onCreateViewHolder.
         */
        private const val VIEW_TYPE_ORGANISATION = 0
        private const val VIEW_TYPE_LOADING = 1
    }
}
