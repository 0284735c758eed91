/*
 * Displays and edits the filter set of one filter flow, chosen by the flow type and title passed
 * in the fragment arguments. The constructor lambda declares the dependency bindings for the view
 * model and list adapter. Once the view is created, each adapter event, date pick, text input or
 * button click becomes a view model call tagged with that flow type. The view model's filterData
 * state stream then switches the screen between empty, loading and content views and refills the
 * adapter. Every subscription is collected into the base class's subscriptions, and the initial
 * sync is requested only after all observers are attached.
 */
package ru.norvolin.iac.filter

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.collections.immutable.ImmutableList

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.DateValidatorAllOf
import ru.norvolin.iac.core.DateValidatorPointBack
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.Filter
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.domain.value.FilterValue
import ru.norvolin.iac.core.domain.value.FlowFilter
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.mills
import ru.norvolin.iac.core.interaction.ChangeFilterInteractor
import ru.norvolin.iac.core.interaction.GetFilterResultInteractor
import ru.norvolin.iac.core.interaction.HandleFilterChangesInteractor
import ru.norvolin.iac.core.interaction.InvalidateFiltersInteractor
import ru.norvolin.iac.core.repositiry.filterKit.FilterKitRepository
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.filter.list.FilterAdapter
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

/**
 * Registers the dependencies this screen needs and receives errors through ErrorReceiver,
 * supplying the view they are shown in.
 */
@Suppress("MagicNumber")
class FilterFragment : BaseFragment(
    {

    /**
     * Builds a fresh FilterViewModel on each resolution of the internal tag, taking every
     * collaborator from the surrounding container.
     */
    bind<FilterViewModel>(tag = ViewModelResolution.internal) with provider { ->
        val filterKitRepository: FilterKitRepository = instance()
        val changeFilterInteractor: ChangeFilterInteractor = instance()
        val handleFilterChangesInteractor: HandleFilterChangesInteractor = instance()
        val tabCoordinator: TabCoordinator = instance()
        val invalidateFiltersInteractor: InvalidateFiltersInteractor = instance()
        val getFilterValueInteractor: GetFilterResultInteractor = instance()

        FilterViewModel(
            _filterKitRepository = filterKitRepository,
            _changeFilterInteractor = changeFilterInteractor,
            _handleFilterChangesInteractor = handleFilterChangesInteractor,
            _tabCoordinator = tabCoordinator,
            _invalidateFiltersInteractor = invalidateFiltersInteractor,
            _getFilterResultInteractor = getFilterValueInteractor
        )
    }

    /**
     * Provider binding, so every resolution creates a new FilterAdapter rather than sharing one.
     */
    bind() from provider { FilterAdapter() }
}),
    ErrorReceiver {

    // Picks the keyboard type and length limit used in showFilterInputAlert.
    @Suppress("unused")
    enum class InputFilterType {TEXT, INTEGER}

    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)

    private val _adapter: FilterAdapter by instance()

    internal val _viewModel: FilterViewModel by instance(ViewModelResolution.public)


    override fun onResume() {
        super.onResume()

        changeStatusBarColor(R.color.colorLightStatusBar)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.filter, container, false)


    // Wiring order matters: the adapter is attached and all event and state subscriptions exist
    // before trySync is sent at the end, so the first state produced by the sync is rendered.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument or one of the wrong type makes the safe cast yield null, so a
        // fragment built without createArguments fails immediately.
        val flowType =
            arguments?.getSerializable(FILTER_FLOW_TYPE_EXTRA) as? FilterFlowType ?: throw IllegalStateException()

        val title = arguments?.getString(FILTER_TITLE_EXTRA) ?: throw IllegalStateException()


        initializeToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            title
        )

        _adapter.attachTo(requireView().findViewById(R.id.filtersView))

        _adapter.booleanFilterChanged
            .subscribe {
                // Boolean toggles need no dialog and go straight to the view model.
                _viewModel.changeFilter(it.keyName, it.newValue, flowType)
            }
            .addTo(subscriptions)


        _adapter.multipleFilterClicks
            .subscribe {
            _viewModel.navigateToMultiplyFilter(it.filterName, it.filterKey, flowType)
        }.addTo(subscriptions)


        _adapter.choiceFilterClicks
            .subscribe {
            _viewModel.navigateToChoiceFilter(it.filterName, it.filterKey, flowType)
        }.addTo(subscriptions)


        _adapter.textFilterClicks
            .subscribe {
            // Free text is accepted as typed, including an empty string, and wrapped as a
            // TextFilter.
            showFilterInputAlert(
                inputFilterType = InputFilterType.TEXT,
                oldValue = it.value,
                filterKey = it.filterKey
            ) { value ->
                _viewModel.changeFilter(
                    filterKey = it.filterKey,
                    newValue = FilterValue.TextFilter(value),
                    flowType = flowType
                )
            }
        }.addTo(subscriptions)


        _adapter.integerFilterClicks
            .subscribe {
            // The current integer, if any, is shown as text so the user edits the existing value.
            showFilterInputAlert(
                inputFilterType = InputFilterType.INTEGER,
                oldValue = it.value?.toString(),
                filterKey = it.filterKey
            ) { text ->
                val value = text.toIntOrNull()

                // toIntOrNull returns null for empty or non-numeric input, for example an empty
                // field, so only a parsed number reaches the view model and anything else shows
                // the error snackbar.
                if (value != null) {
                    _viewModel.changeFilter(
                        filterKey = it.filterKey,
                        newValue = FilterValue.IntegerFilter(value),
                        flowType = flowType
                    )
                } else {
                    Snackbar
                        .make(
                            requireView().findViewById<CoordinatorLayout>(R.id.containerView),
                            R.string.filter__salary_error,
                            Snackbar.LENGTH_SHORT
                        )
                        .show()
                }
            }
        }.addTo(subscriptions)

        
        // The dialog opens on the current range start; with an existing value only its start is
        // replaced, otherwise a new range is built from the picked date for this filter.
        _adapter.startFilterClicks
            .subscribeBy { filterItem ->

                pickDate(
                    filter = filterItem.filter,
                    selection = filterItem.filterValue?.value?.start
                ) {

                    val newValue = filterItem.filterValue?.setStart(it)
                        ?: FilterValue.Range.of(it, filterItem.filter)

                    _viewModel.changeFilter(
                        filterKey = filterItem.filter.keyName,
                        newValue = newValue,
                        flowType = flowType
                    )
                }
            }
            .addTo(subscriptions)


        // Mirrors the start handler but preselects and replaces the range end.
        _adapter.endFilterClicks
            .subscribeBy { filterItem ->

                pickDate(
                    filter = filterItem.filter,
                    selection = filterItem.filterValue?.value?.endInclusive
                ) {

                    val newValue = filterItem.filterValue?.setEnd(it)
                            ?: FilterValue.Range.of(it, filterItem.filter)

                        _viewModel.changeFilter(
                            filterKey = filterItem.filter.keyName,
                            newValue = newValue,
                            flowType = flowType
                        )
                    }
            }
            .addTo(subscriptions)


        requireView()
            .findViewById<Button>(R.id.clearFilterView)
            .clicks()
            .subscribe {
                _viewModel.invalidateFilters(flowType)
            }
            .addTo(subscriptions)

        requireView()
            .findViewById<Button>(R.id.resultView)
            .clicks()
            .subscribe {
                _viewModel.completeFilter(flowType)
            }
            .addTo(subscriptions)


        // Failed and complete are both rendered as content when a flowFilter exists, so earlier
        // results stay visible after a failure; without one both views are hidden.
        _viewModel.filterData
            .subscribeBy { state ->
                when (state.stage) {
                    FilterDataState.Stage.await -> showStart()

                    FilterDataState.Stage.failed,
                    FilterDataState.Stage.complete -> {
                        if (state.flowFilter != null)
                            showContent(state.flowFilter!!.toItems(), state.resultCount)
                        else
                            showStart()
                    }

                    FilterDataState.Stage.sync -> showLoading()
                }
            }
            .addTo(subscriptions)


        // Routes the view model's errors through the basic handler for as long as the
        // subscriptions live.
        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)


        // Requests the first sync for this flow; its result arrives through the filterData
        // subscription above.
        _viewModel.filterData.send { trySync(flowType) }
    }


    // Opens a date picker only when the state is complete and the flow filter carries date limits;
    // in every other state the call does nothing and action is never invoked.
    internal fun pickDate(
        filter: Filter.RangeFilter,
        selection: ZonedDateTime?,
        action: (ZonedDateTime) -> Unit
    ) {

        val filterDataState =_viewModel.filterData.currentValue

        val flowFilter = filterDataState.flowFilter

        if (filterDataState.stage == FilterDataState.Stage.complete && flowFilter is FlowFilter.WithLimitedDate) {

            // A null limit leaves the validator list empty, so no day is blocked.
            val valueLimit = flowFilter.getDateLimit(filter.keyName)

            val builder = CalendarConstraints.Builder()
            // The builder keeps only the last validator set, so both bounds go into one.
            val validators = mutableListOf<CalendarConstraints.DateValidator>()

            if (valueLimit != null) {
                val startLimit = valueLimit.start

                // The bound is moved one day earlier because the picker's days are UTC midnights;
                // a start limit lying after that day's UTC midnight, for example local midnight in
                // a zone behind UTC, would otherwise make its own day unselectable.
                if (startLimit != null)
                    validators.add(
                        DateValidatorPointForward.from(
                            startLimit.minusDays(1).mills()
                        )
                    )

                val endLimit = valueLimit.end

                if (endLimit != null)
                    validators.add(
                        DateValidatorPointBack.from(
                            endLimit.mills()
                        )
                    )
            }
            // Installed even when the list is empty, in which case no bound is applied.
            builder.setValidator(DateValidatorAllOf(validators))


            // The preselected day is the current value converted to UTC midnight of its local
            // date, matching how the picker represents days; without a value it falls back to the
            // start limit, then the end limit, and finally no preselection.
            MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(builder.build())
                .setTitleText(R.string.filter__date_picker__title)
                .setSelection(
                    selection?.toLocalDate()?.atStartOfDay(ZoneOffset.UTC)?.mills()
                        ?: valueLimit?.start?.mills()
                        ?: valueLimit?.end?.mills()
                )
                .build()
                .apply {
                    addOnPositiveButtonClickListener {
                        // The picked epoch milliseconds mark UTC midnight of the chosen day; that
                        // day is turned into a ZonedDateTime in the device's default zone before
                        // reaching the caller.
                        action(
                            Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                                .atStartOfDay(ZoneId.systemDefault())
                        )
                    }
                }
                .show(childFragmentManager, null)

        }
    }


    // Hides both content and progress, used when no flow filter is available yet.
    private fun showStart() {
        requireView().findViewById<LinearLayout>(
            R.id.contentView
        ).visibility = View.GONE

        requireView().findViewById<ProgressBar>(
            R.id.loadingView
        ).visibility = View.GONE
    }

    private fun showLoading() {
        requireView().findViewById<LinearLayout>(
            R.id.contentView
        ).visibility = View.GONE

        requireView().findViewById<ProgressBar>(
            R.id.loadingView
        ).visibility = View.VISIBLE
    }


    // Shows the list, hides progress and pushes the items into the adapter.
    private fun showContent(filters: ImmutableList<FilterItem>, resultCount: Int?) {

        requireView()
            .findViewById<LinearLayout>(
                R.id.contentView
            ).visibility = View.VISIBLE

        requireView()
            .findViewById<ProgressBar>(
                R.id.loadingView
            ).visibility = View.GONE

        _adapter.setItems(filters)

        // A known count is formatted into the result button label; a null count shows the plain
        // search label instead.
        requireView().findViewById<Button>(
            R.id.resultView
        ).text =
            resultCount?.let {
                getString(R.string.filter__result, it)
            } ?: getString(R.string.filter__search)
    }


    // Shows a single-field input dialog for a filter key and passes the raw text to action only on
    // confirmation; validation is left to the caller.
    internal fun showFilterInputAlert(
        inputFilterType: InputFilterType,
        oldValue: String?,
        filterKey: String,
        action: (String) -> Unit
    ) {
        // Without an attached context no dialog is shown and action is never called.
        context?.let { context ->


            val content = LayoutInflater.from(context).inflate(R.layout.filter__alert_input, null)

            // Hint and dialog title both come from FilterResources for the same filter key.
            content.findViewById<TextInputLayout>(R.id.filterEditLayout).hint =
                FilterResources.getInputFilterHint(context, filterKey)

            val editView = content.findViewById<TextInputEditText>(R.id.filterEditView).apply {

                setText(oldValue)

                inputType = when (inputFilterType) {
                    InputFilterType.TEXT -> InputType.TYPE_CLASS_TEXT
                    InputFilterType.INTEGER -> InputType.TYPE_CLASS_NUMBER
                }

                if (inputFilterType == InputFilterType.INTEGER)
                    // Assigning the array replaces any existing input filters; seven characters
                    // cap input at 9999999, which still fits in an Int.
                    filters = arrayOf(InputFilter.LengthFilter(7))
            }

            context
                .alert(
                    Appcompat,
                    FilterResources.getInputFilterTitle(context, filterKey)
                ) {
                    customView = content
                    // Confirming passes the field's current text and closes the dialog; cancelling
                    // drops the input.
                    positiveButton(android.R.string.yes) {
                        action(editView.text.toString())
                        it.dismiss()
                    }
                    negativeButton(android.R.string.no) {
                        it.cancel()
                    }
                }.show()
        }
    }


    // Errors are shown in the same coordinator layout that hosts the integer-input snackbar.
    override fun errorParentView(): View = requireView().findViewById<CoordinatorLayout>(R.id.containerView)


    companion object {
        private const val FILTER_FLOW_TYPE_EXTRA = "FILTER_FLOW_TYPE_EXTRA"
        private const val FILTER_TITLE_EXTRA = "FILTER_TITLE_EXTRA"

        // Builds the arguments bundle under exactly the keys read in onViewCreated, so both values
        // must be supplied for the fragment to start.
        fun createArguments(
            filterFlowType: FilterFlowType,
            filterTitle: String
        ) =
            bundleOf(
                FILTER_FLOW_TYPE_EXTRA to filterFlowType,
                FILTER_TITLE_EXTRA to filterTitle
            )
    }
}
