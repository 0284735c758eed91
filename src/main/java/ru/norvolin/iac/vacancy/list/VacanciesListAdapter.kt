/*
 * Shows vacancy rows in a RecyclerView, with an optional loading row at the end. setItems turns
 * the vacancies into Item rows and hands them to ListAdapter for diffing. Each row's viewType
 * selects its holder in onCreateViewHolder. Vacancy holders are created and bound by the shared
 * VacancyBinder, which also supplies the click stream.
 */
package ru.norvolin.iac.vacancy.list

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
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.vacancy.binder.VacanciesDelegate
import ru.norvolin.iac.vacancy.binder.VacancyBinder

class VacanciesListAdapter :
    ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback),
    VacanciesDelegate {

    companion object {
        private const val VIEW_TYPE_VACANCY = 0
        private const val VIEW_TYPE_LOADING = 1
    }

    private val vacancyBinder: VacancyBinder = VacancyBinder()

    /**
     * Clicks come from the binder's holders, so they are only emitted for vacancy rows.
     */
    override val vacanciesClicks: Observable<VacancyIdArgs> = vacancyBinder.vacancyClicks

    /**
     * Installs this adapter with a vertical LinearLayoutManager and divider spacing built from the
     * small and side offset dimens.
     */
    fun attachTo(target: RecyclerView) {
        val context = target.context
        target.adapter = this
        target.layoutManager = LinearLayoutManager(context)
        target.addItemDecoration(
            DividerItemDecoration(
                context,
                0,
                context.resources.getDimensionPixelOffset(R.dimen.view_offset_small),
                context.resources.getDimensionPixelOffset(R.dimen.view_offset_side),
                0,
                R.color.colorTransparent
            ) { 3 }
        )
    }

    /**
     * The value comes from the row itself, so the constants set in setItems must match the
     * branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_VACANCY -> vacancyBinder.createViewHolder(parent)
            VIEW_TYPE_LOADING -> createLoadingViewHolder(parent)
            else -> throw IllegalStateException()
        }
    }

    private fun createLoadingViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        // Loading rows show static content and need no binding.
        if (item is Item.VacancyItem) {
            vacancyBinder.bindViewHolder(holder, position, item.vacancy)
        }
    }

    /**
     * For example, three vacancies with isLoadPage set give four rows, and the last one is the
     * loading row.
     */
    fun setItems(
        vacancies: ImmutableList<Vacancy>,
        isLoadPage: Boolean,
        commitCallback: () -> Unit = { }
    ) {
        val items: ImmutableList<Item> = vacancies
            .map { vacancy -> Item.VacancyItem(vacancy, VIEW_TYPE_VACANCY) }
            .toImmutableList()
        submitList(
            if (isLoadPage) {
                // add returns a new list with the loading row appended, so the mapped items are
                // left unchanged.
                items.add(Item.LoadingItem(VIEW_TYPE_LOADING))
            } else {
                items
            }
        ) {
            // Runs only once ListAdapter has committed the new list.
            commitCallback()
        }
    }

    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // && binds tighter than ||, so vacancies match by checkIdentity, any two loading rows
            // match, and mixed row types never match.
            return oldItem is Item.VacancyItem &&
                newItem is Item.VacancyItem &&
                oldItem.vacancy.checkIdentity(newItem.vacancy) ||
                oldItem is Item.LoadingItem &&
                newItem is Item.LoadingItem
        }

        /**
         * Uses the data-class equality of the row, so a vacancy row is redrawn when its Vacancy
         * differs.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean = oldItem == newItem
    }

    /**
     * Holder for the loading row, which has no views to bind.
     */
    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
