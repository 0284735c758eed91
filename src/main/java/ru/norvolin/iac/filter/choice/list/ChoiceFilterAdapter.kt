/*
 * Shows a list of filter choice values as text rows in a RecyclerView and reports taps as a
 * stream. A caller runs attachTo once to wire this adapter, a vertical layout manager and a
 * divider decoration onto the target, then pushes data through setItems. ListAdapter diffs each
 * new list using DiffCallback. Each created row subscribes to its own clicks, maps the holder's
 * current position back to an item and emits it through itemClicks.
 */
package ru.norvolin.iac.filter.choice.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.value.FilterChoiceValue
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration

internal class ChoiceFilterAdapter : ListAdapter<FilterChoiceValue<*>, RecyclerView.ViewHolder>(DiffCallback) {

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A PublishSubject emits only to observers subscribed at that moment, so taps made before
     * anyone subscribes are dropped.
     */
    private val itemClicksSubject: PublishSubject<FilterChoiceValue<*>> = PublishSubject.create<FilterChoiceValue<*>>()

    /**
     * hide() exposes only the Observable side, so outside code can observe clicks but cannot push
     * items into the subject.
     */
    val itemClicks: Observable<FilterChoiceValue<*>> = itemClicksSubject.hide()

    fun attachTo(target: RecyclerView) {
        target.adapter = this
        target.context
            .let {
                target.layoutManager = LinearLayoutManager(it)
                val paddingSize = it.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
                val separatorSize = it.resources.getDimensionPixelOffset(R.dimen.separator_height)

                // The lambda maps list position 0 to 1 and every other position to 0; for example,
                // position 3 gives 0.
                target.addItemDecoration(
                    DividerItemDecoration(
                        it,
                        0,
                        0,
                        paddingSize,
                        separatorSize,
                        R.color.colorStroke,
                        { itemListPosition ->
                            if (itemListPosition != 0) {
                                0
                            } else {
                                1
                            }
                        }
                    )
                )
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.filter__choice_item, parent, false)
            .let(::ViewHolder)
            .let { viewHolder: ViewHolder ->
                viewHolder.itemView.findViewById<TextView>(R.id.filterView)
                    .apply {
                        // The subscription is made once per holder rather than per bind, so the
                        // same listener serves whatever item the holder shows later.
                        clicks()
                            .subscribe {
                                // The position is read at click time; NO_POSITION, seen while a
                                // row is being removed or laid out, emits nothing.
                                viewHolder.adapterPosition
                                    .takeIf { it != RecyclerView.NO_POSITION }
                                    ?.let { position -> itemClicksSubject.onNext(getItem(position)) }
                            }
                    }
                return viewHolder
            }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.filterView)
            .apply {
                text = getItem(position).displayName
            }
    }

    fun setItems(items: ImmutableList<FilterChoiceValue<*>>) {
        // submitList diffs against the current list in the background before the rows update.
        submitList(items)
    }

    private object DiffCallback : DiffUtil.ItemCallback<FilterChoiceValue<*>>() {

        /**
         * Rows count as the same item when their value fields are equal, even if other fields
         * differ.
         */
        override fun areItemsTheSame(oldItem: FilterChoiceValue<*>, newItem: FilterChoiceValue<*>): Boolean =
            oldItem.value == newItem.value

        /**
         * Full equality decides whether a matching row must be rebound, for example when only
         * displayName changes.
         */
        override fun areContentsTheSame(oldItem: FilterChoiceValue<*>, newItem: FilterChoiceValue<*>): Boolean =
            oldItem == newItem
    }
}
