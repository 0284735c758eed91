/*
 * Shows a list of search filters in a RecyclerView, one row per FilterItem, and turns taps and
 * switch toggles on those rows into typed events. Items arrive through setItems, are compared by
 * DiffCallback, mapped to a view type in getItemViewType, inflated from one of three layouts in
 * onCreateViewHolder and filled by a bind method for each item kind. Click listeners are wired
 * once per holder at creation, and at tap time they look up the holder's current item by adapter
 * position and push an args object into a private PublishSubject. Callers subscribe to the public
 * Observables and call attachTo once to install the adapter, layout manager and divider on a
 * RecyclerView.
 */
package ru.norvolin.iac.filter.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.text.DecimalFormat
import kotlinx.collections.immutable.ImmutableList
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import org.threeten.bp.format.DateTimeFormatter
import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.filter.FilterResources
import ru.norvolin.iac.filter.args.ChangeBooleanFilterArgs
import ru.norvolin.iac.filter.args.ChoiceFilterArgs
import ru.norvolin.iac.filter.args.InputFilterArgs
import ru.norvolin.iac.filter.args.InputIntegerFilterArgs

/**
 * The adapter keeps no list of its own: ListAdapter holds the current items and getItem reads from
 * it, so every listener resolves its data when the event fires rather than capturing it at bind
 * time.
 */
class FilterAdapter :
    ListAdapter<FilterItem, RecyclerView.ViewHolder>(DiffCallback),
    AnkoLogger
{

    // Each event stream pairs a private PublishSubject that only this adapter feeds with a public
    // view made by hide(). Subscribers cannot push into the stream, and they only receive events
    // emitted after they subscribe.
    private val booleanFilterChangedSubject = PublishSubject.create<ChangeBooleanFilterArgs>()
    val booleanFilterChanged: Observable<ChangeBooleanFilterArgs> = booleanFilterChangedSubject.hide()
    private val choiceFilterClicksSubject = PublishSubject.create<ChoiceFilterArgs>()
    val choiceFilterClicks: Observable<ChoiceFilterArgs> = choiceFilterClicksSubject.hide()
    private val textFilterClicksSubject = PublishSubject.create<InputFilterArgs>()
    val textFilterClicks: Observable<InputFilterArgs> = textFilterClicksSubject.hide()
    private val integerFilterClicksSubject = PublishSubject.create<InputIntegerFilterArgs>()
    val integerFilterClicks: Observable<InputIntegerFilterArgs> = integerFilterClicksSubject.hide()
    private val multipleFilterClicksSubject = PublishSubject.create<ChoiceFilterArgs>()
    val multipleFilterClicks: Observable<ChoiceFilterArgs> = multipleFilterClicksSubject.hide()
    // Date-range taps emit the whole RangeDate item instead of an args object, with one stream for
    // the start field and one for the end field.
    private val startFilterClicksSubject = PublishSubject.create<FilterItem.RangeDate>()
    val startFilterClicks: Observable<FilterItem.RangeDate> get() = startFilterClicksSubject
    private val endFilterClicksSubject = PublishSubject.create<FilterItem.RangeDate>()
    val endFilterClicks: Observable<FilterItem.RangeDate> get() = endFilterClicksSubject
    // Formats each end of a date range as a two-digit day, a two-digit month and a two-digit year,
    // joined by dots.
    private val dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yy")

    // Call this once per RecyclerView, because each call adds another DividerItemDecoration on top
    // of any earlier one.
    fun attachTo(target: RecyclerView) {
        target.adapter = this
        val context = target.context
        target.layoutManager = LinearLayoutManager(context)
        val startOffset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
        val separatorHeight = context.resources.getDimensionPixelOffset(R.dimen.separator_height)
        // The lambda maps an adapter position to the value the decoration uses for that row:
        // position 0 gets 1, DIVIDER_POSITION gets 8 and every other row gets 0.
        target.addItemDecoration(
            DividerItemDecoration(
                context,
                0,
                0,
                startOffset,
                separatorHeight,
                R.color.colorStroke
            ) { position ->
                when (position) {
                    0 -> 1
                    DIVIDER_POSITION -> 8
                    else -> 0
                }
            }
        )
    }

    // Choice, text, multiple-choice and integer rows share the field layout and its single click
    // listener, which branches on the item type at tap time. A view type outside the companion
    // constants throws IllegalStateException.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_BOOLEAN_FILTER -> createBooleanFilterViewHolder(parent)
            VIEW_TYPE_CHOICE_FILTER,
            VIEW_TYPE_TEXT_FILTER,
            VIEW_TYPE_MULTIPLE_CHOICE_FILTER,
            VIEW_TYPE_INTEGER_FILTER -> createFieldFilterViewHolder(parent)
            VIEW_TYPE_DATE_RANGE_FILTER -> createDateRangeFilterViewHolder(parent)
            else -> throw IllegalStateException()
        }
    }

    // The start and end fields of one row get separate click streams. Both re-read the item on
    // every tap, so a holder that has been rebound to a different RangeDate emits the new item.
    private fun createDateRangeFilterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.filter__date_item, parent, false)

        return ViewHolder(view).apply {
            itemView.apply {
                // NO_POSITION occurs while a row is being removed or before layout, and skipping
                // it keeps getItem from being called with -1. The following non-safe let passes a
                // null on to the cast, which yields null and ends the chain without emitting.
                findViewById<View>(R.id.filter__date_item__start)
                    .clicks()
                    .subscribeBy(
                        onNext = {
                            adapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }
                                ?.let { pos -> getItem(pos) }
                                .let { filter -> filter as? FilterItem.RangeDate }
                                ?.also { filter -> startFilterClicksSubject.onNext(filter) }
                        }
                    )
                // This uses the same position lookup and type check as the start field, but emits
                // into the end stream.
                findViewById<View>(R.id.filter__date_item__end)
                    .clicks()
                    .subscribeBy(
                        onNext = {
                            adapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }
                                ?.let { pos -> getItem(pos) }
                                .let { filter -> filter as? FilterItem.RangeDate }
                                ?.also { filter -> endFilterClicksSubject.onNext(filter) }
                        }
                    )
            }
        }
    }

    private fun createBooleanFilterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.filter__boolean_item, parent, false)

        return ViewHolder(view).apply {
            itemView.apply {
                // The listener is attached only once, here. bindBooleanFilter later sets the
                // checked state on recycled holders, and checkedChanges would report those changes
                // too.
                findViewById<SwitchCompat>(R.id.filterSwitch)
                    .apply {
                        // The new args copy the item's current filterValue with the switch's new
                        // state, and the item in the adapter is not changed here. Any error from
                        // the stream is only logged as a warning through AnkoLogger.
                        checkedChanges()
                            // only changes made by the user, not by binding
                            .filter { isPressed }
                            .subscribe(
                                { newValue ->
                                    adapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }
                                        ?.let { pos -> getItem(pos) }
                                        .let { filter -> filter as? FilterItem.BooleanFilter }
                                        ?.let { filter ->
                                            ChangeBooleanFilterArgs(
                                                keyName = filter.filter.keyName,
                                                newValue = filter.filterValue
                                                    .copy(newValue)
                                            )
                                        }
                                        ?.also { changeBooleanFilterArgs ->
                                            booleanFilterChangedSubject
                                                .onNext(changeBooleanFilterArgs)
                                        }
                                },
                                { error ->
                                    warn("Error checkedChanges", error)
                                }
                            )
                    }
            }
        }
    }

    private fun createFieldFilterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.filter__field_item, parent, false)

        return ViewHolder(view)
            .apply {
                itemView.apply {
                    // The whole row is the tap target, and the same listener serves four item
                    // kinds, since they share this layout.
                    findViewById<ConstraintLayout>(R.id.filterView)
                        .clicks()
                        .subscribe {
                            // Choice and multiple-choice taps send only the label and keyName, not
                            // the current selection. Text taps send the current string or null.
                            // Integer taps convert the value with toInt, the same conversion
                            // bindIntegerFilter uses for display. Any other item kind does
                            // nothing. The object built by the when is discarded; the emission
                            // happens in each branch's also.
                            adapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }
                                ?.let { pos -> getItem(pos) }
                                .let { it ->
                                    when (it) {
                                        is FilterItem.ChoiceFilter ->
                                            ChoiceFilterArgs(
                                                filterName = it.filter.label,
                                                filterKey = it.filter.keyName
                                            )
                                                .also { choiceFilterArgs ->
                                                    choiceFilterClicksSubject
                                                        .onNext(choiceFilterArgs)
                                                }
                                        is FilterItem.MultipleChoiceFilter ->
                                            ChoiceFilterArgs(
                                                filterName = it.filter.label,
                                                filterKey = it.filter.keyName
                                            )
                                                .also { choiceFilterArgs ->
                                                    multipleFilterClicksSubject
                                                        .onNext(choiceFilterArgs)
                                                }
                                        is FilterItem.TextFilter ->
                                            InputFilterArgs(
                                                filterKey = it.filter.keyName,
                                                value = it.filterValue?.value
                                            )
                                                .also { inputFilterArgs ->
                                                    textFilterClicksSubject.onNext(inputFilterArgs)
                                                }
                                        is FilterItem.IntegerFilter ->
                                            InputIntegerFilterArgs(
                                                filterKey = it.filter.keyName,
                                                value = it.filterValue?.value?.toInt()
                                            )
                                                .also { inputFilterArgs ->
                                                    integerFilterClicksSubject.onNext(
                                                        inputFilterArgs)
                                                }
                                        else -> Unit
                                    }
                                }
                        }
                }
            }
    }

    // Dispatches to one bind method per item kind. The bind methods only set view content, because
    // every listener was attached when the holder was created.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is FilterItem.BooleanFilter ->
                bindBooleanFilter(item, holder)
            is FilterItem.ChoiceFilter ->
                bindChoiceFilter(item, holder)
            is FilterItem.MultipleChoiceFilter ->
                bindMultipleChoiceFilter(item, holder)
            is FilterItem.TextFilter ->
                bindTextFilter(item, holder)
            is FilterItem.IntegerFilter ->
                bindIntegerFilter(item, holder)
            is FilterItem.RangeDate ->
                bindRangeDateViewHolder(item, holder)
        }
    }

    private fun bindIntegerFilter(
        item: FilterItem.IntegerFilter,
        holder: RecyclerView.ViewHolder
    ) {
        holder.itemView.apply {
            val context = context
            val filter = item.filter
            findViewById<TextView>(R.id.filterTitleView).apply {
                text = filter.label
            }
            // A null filterValue or value shows the placeholder from FilterResources. Otherwise
            // the number is formatted with DecimalFormat for the default locale, so 12345 shows as
            // "12,345" under an English locale.
            val value = item.filterValue?.value?.toInt()
            findViewById<TextView>(R.id.filterValueView).apply {
                text = if (value != null) {
                    DecimalFormat
                        .getInstance()
                        .format(value)
                } else {
                    FilterResources.getFilterPlaceholder(context, filter)
                }
            }
            // Integer, multiple-choice and text rows set their icon through FilterResources from
            // the filter definition.
            findViewById<ImageView>(R.id.filterIconView).apply {
                setImageDrawable(FilterResources.getFilterIcon(context, filter))
            }
        }
    }

    private fun bindBooleanFilter(
        item: FilterItem.BooleanFilter,
        holder: RecyclerView.ViewHolder
    ) {
        holder.itemView.apply {
            findViewById<SwitchCompat>(R.id.filterSwitch).apply {
                text = item.filter.label
                // isChecked is written only when it differs from the item's value, so rebinding
                // with an unchanged value leaves the switch alone. A write from here is not a
                // press, so the isPressed filter in createBooleanFilterViewHolder drops the
                // resulting change.
                item.filterValue.value
                    .also { newChecked ->
                        if (isChecked != newChecked) {
                            isChecked = newChecked
                        }
                    }
            }
        }
    }

    private fun bindChoiceFilter(
        item: FilterItem.ChoiceFilter,
        holder: RecyclerView.ViewHolder
    ) {
        holder.itemView.apply {
            val context = context
            findViewById<TextView>(R.id.filterTitleView).apply {
                text = item.filter.label
            }
            findViewById<TextView>(R.id.filterValueView).apply {
                // Shows the selected option's displayName. If filterValue or its value is null,
                // the shared choice placeholder is shown instead.
                text = item.filterValue?.value?.displayName
                    ?: context.getString(R.string.filter__choice_placeholder)
            }
        }
    }

    private fun bindMultipleChoiceFilter(
        item: FilterItem.MultipleChoiceFilter,
        holder: RecyclerView.ViewHolder
    ) {
        holder.itemView.apply {
            val context = context

            val filter = item.filter
            findViewById<TextView>(R.id.filterTitleView).apply {
                text = filter.label
            }

            // Unlike the other kinds, this filterValue is read without a null check, and an empty
            // selection is what selects the placeholder.
            val values = item.filterValue.value

            findViewById<TextView>(R.id.filterValueView).apply {
                text = if (values.isNotEmpty()) {
                    // Joins each entry's displayName with the default ", " separator, so two
                    // entries named A and B show as "A, B".
                    values.values.joinToString { state -> state.displayName }
                } else {
                    context.getString(R.string.filter__choice_placeholder)
                }
            }
            findViewById<ImageView>(R.id.filterIconView).apply {
                setImageDrawable(FilterResources.getFilterIcon(context, filter))
            }
        }
    }

    private fun bindTextFilter(
        item: FilterItem.TextFilter,
        holder: RecyclerView.ViewHolder
    ) {
        holder.itemView.apply {
            val context = context
            val filter = item.filter
            findViewById<TextView>(R.id.filterTitleView).apply {
                text = filter.label
            }
            val value = item.filterValue?.value
            findViewById<TextView>(R.id.filterValueView).apply {
                // Both null and "" fall back to the text placeholder, so an empty string looks the
                // same as no value.
                text = if (value.isNullOrEmpty()) {
                    context.getString(R.string.filter__text_placeholder)
                } else {
                    value
                }
            }
            findViewById<ImageView>(R.id.filterIconView).apply {
                setImageDrawable(FilterResources.getFilterIcon(context, filter))
            }
        }
    }

    private fun bindRangeDateViewHolder(
        item: FilterItem.RangeDate,
        holder: RecyclerView.ViewHolder
    ) {
        holder.itemView
            .apply {
                val context = context

                findViewById<TextView>(R.id.filter__date_item__start_value)
                    .apply {
                        // Each end is formatted on its own with dateFormatter. If filterValue, its
                        // value or that end is null, that end alone shows its own placeholder, so
                        // a range can show a real start next to an end placeholder.
                        text = item.filterValue?.value?.start?.format(dateFormatter)
                            ?: context.getString(R.string.filter__date_item__start_placeholder)
                    }
                findViewById<TextView>(R.id.filter__date_item__end_value)
                    .apply {
                        text = item.filterValue?.value?.endInclusive?.format(dateFormatter)
                            ?: context.getString(R.string.filter__date_item__end_placeholder)
                    }
            }
    }

    // Each item kind maps to one constant here, and onCreateViewHolder must accept every constant
    // this returns or it throws.
    override fun getItemViewType(position: Int): Int = getItem(position)
        .let { item ->
            when (item) {
                is FilterItem.BooleanFilter -> VIEW_TYPE_BOOLEAN_FILTER
                is FilterItem.ChoiceFilter -> VIEW_TYPE_CHOICE_FILTER
                is FilterItem.MultipleChoiceFilter -> VIEW_TYPE_MULTIPLE_CHOICE_FILTER
                is FilterItem.TextFilter -> VIEW_TYPE_TEXT_FILTER
                is FilterItem.IntegerFilter -> VIEW_TYPE_INTEGER_FILTER
                is FilterItem.RangeDate -> VIEW_TYPE_DATE_RANGE_FILTER
            }
        }

    // submitList computes the diff against the current list off the main thread with DiffCallback.
    // If setItems is called again before that finishes, the newer list replaces the pending one.
    fun setItems(items: ImmutableList<FilterItem>) {
        submitList(items)
    }

    private object DiffCallback : DiffUtil.ItemCallback<FilterItem>() {
        /**
         * Rows are matched across lists by filter.type alone, so two items with the same type
         * count as the same row, and only areContentsTheSame then decides whether it is rebound.
         */
        override fun areItemsTheSame(
            oldItem: FilterItem,
            newItem: FilterItem
        ): Boolean = oldItem.filter.type ==
            newItem.filter.type

        /**
         * Relies on FilterItem's equals. When it returns false, the row is rebound through
         * onBindViewHolder in the same holder, so its listeners stay in place.
         */
        override fun areContentsTheSame(
            oldItem: FilterItem,
            newItem: FilterItem
        ): Boolean = oldItem == newItem

    }

    // A plain holder with no cached views: every bind looks its views up by id on itemView.
    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * These view-type ids are returned by getItemViewType and matched in onCreateViewHolder,
         * and the two must stay in step.
         */
        private const val VIEW_TYPE_BOOLEAN_FILTER = 0
        private const val VIEW_TYPE_CHOICE_FILTER = 1
        private const val VIEW_TYPE_MULTIPLE_CHOICE_FILTER = 3
        private const val VIEW_TYPE_TEXT_FILTER = 4
        private const val VIEW_TYPE_INTEGER_FILTER = 5
        private const val VIEW_TYPE_DATE_RANGE_FILTER = 6
        /**
         * The adapter position that the divider lambda in attachTo maps to 8.
         */
        private const val DIVIDER_POSITION = 1
    }
}
