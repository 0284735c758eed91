/*
 * Shows a filter's choices as a checkbox list and reports the user's toggles. setItems builds
 * Items from a MultipleChoiceFilter, and ListAdapter diffs them through DiffCallback. Each view
 * holder subscribes to its checkbox once, when it is created, and pushes FilterCheckChangesArgs
 * into a subject that callers see as booleanFilterCheckChanges. Each call to attachTo adds a
 * further divider decoration.
 */
package ru.norvolin.iac.filter.mutlipleChoice.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.widget.checkedChanges

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.filter.mutlipleChoice.args.FilterCheckChangesArgs

class MultipleFilterAdapter : ListAdapter<Item, MultipleFilterAdapter.ViewHolder>(DiffCallback) {

    /**
     * A PublishSubject delivers only to current subscribers, so toggles made before anyone
     * subscribes are lost; hide() keeps callers from casting back to the subject.
     */
    private val booleanFilterCheckChangesSubject = PublishSubject.create<FilterCheckChangesArgs>()
    val booleanFilterCheckChanges: Observable<FilterCheckChangesArgs> = booleanFilterCheckChangesSubject.hide()

    fun attachTo(target: RecyclerView) {
        target.adapter = this
        val context = target.context
        target.layoutManager = LinearLayoutManager(context)
        val divider = context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
        target.addItemDecoration(
            // The first item gets divider type 1, all others type 0
            DividerItemDecoration(context, 0, 0, divider, 0, R.color.colorStroke) {
                if (it == 0) {
                    1
                } else {
                    0
                }
            }
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(
                R.layout.filter__multiple_item,
                parent,
                false
            )).apply {
            view.findViewById<CheckBox>(R.id.filterView)
                .apply {
                    // The subscription lives as long as the holder, so the handler reads
                    // adapterPosition at click time rather than keeping the position it was first
                    // bound to.
                    this.checkedChanges()
                    .subscribe(
                        Consumer {
                            // Only user-initiated changes are reported, not those from binding
                            if (this.isPressed && adapterPosition != RecyclerView.NO_POSITION) {
                                booleanFilterCheckChangesSubject.onNext(
                                    FilterCheckChangesArgs(
                                        getItem(adapterPosition).value,
                                        it
                                    )
                                )
                            }
                        }
                    )
                }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        holder.view.findViewById<CheckBox>(R.id.filterView)
            .apply {
                text = item.value.displayName
                // Setting isChecked here also fires checkedChanges, but the isPressed check stops
                // it from being reported.
                isChecked = item.isSelected
            }
    }

    fun setItems(filterItem: FilterItem.MultipleChoiceFilter) {
        submitList(
            filterItem.filter.choices
                .map {
                    // filterValue.value must be a Map whose keys are the selected choice values.
                    // For example, with keys {"a"} and choices a and b, only a is marked selected.
                    // A non-Map value throws ClassCastException.
                    Item(it,
                        (filterItem.filterValue.value as Map<*, *>).containsKey(it.value)
                    )
                }
        )
    }

    object DiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(
            oldItem: Item,
            newItem: Item
        ): Boolean {
            // Rows match by the choice's value alone, so a row whose display name changes but
            // whose value stays the same is rebound in place.
            return oldItem.value.value ==
                    newItem.value.value
        }

        override fun areContentsTheSame(
            oldItem: Item,
            newItem: Item
        ): Boolean {
            // Data class equality compares both value and isSelected, so toggling a selection
            // rebinds only that row.
            return oldItem ==
                    newItem
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
