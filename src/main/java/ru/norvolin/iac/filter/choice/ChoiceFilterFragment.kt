/*
 * Shows the choices of one filter as a list and passes each tapped choice on as a filter change.
 * The screen's arguments, built by createArguments, carry a title, a filter key and a
 * FilterFlowType. In onViewCreated the fragment wires adapter clicks to the view model, maps each
 * choiceData state to a hidden or filled list, and attaches error handling. Only after that wiring
 * does it send initialize with the key and flow type. All subscriptions are added to the
 * fragment's shared subscriptions container.
 */
package ru.norvolin.iac.filter.choice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.domain.value.FilterValue
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.interaction.ChangeFilterInteractor
import ru.norvolin.iac.core.interaction.HandleOneFilterChangesInteractor
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.filter.BaseFilterSelectorDataState
import ru.norvolin.iac.filter.choice.list.ChoiceFilterAdapter
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

/**
 * The DI module binds the view model under the internal tag with its three interactor and
 * coordinator dependencies, and binds the adapter with a provider, so each lookup builds a new
 * adapter.
 */
class ChoiceFilterFragment : BaseFragment({ diParent ->
    bind<ChoiceFilterViewModel>(ViewModelResolution.internal) with provider {
        ChoiceFilterViewModel(
            instance<HandleOneFilterChangesInteractor>(),
            instance<ChangeFilterInteractor>(),
            instance<TabCoordinator>()
        )
    }

    bind() from provider { ChoiceFilterAdapter() }
}), ErrorReceiver {
    // The view model is resolved by the public tag, while the module above binds it under the
    // internal one.
    private val _viewModel: ChoiceFilterViewModel by instance(tag = ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: ChoiceFilterAdapter by instance()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        ru.norvolin.iac.R.layout.filter__choice,
        container,
        false
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument throws IllegalStateException at once, and so does a flow type of the
        // wrong class through the safe cast; createArguments always supplies all three.
        val filterTitle = arguments?.getString(FILTER_TITLE_EXTRA) ?: throw IllegalStateException()
        val filterKey = arguments?.getString(FILTER_KEY_EXTRA) ?: throw IllegalStateException()
        val filterFlowType =
            arguments?.getSerializable(FILTER_FLOW_TYPE_EXTRA) as? FilterFlowType
                ?: throw IllegalStateException()

        val toolbar = requireView().findViewById<Toolbar>(ru.norvolin.iac.R.id.toolbar)
        initializeToolbar(toolbar, filterTitle)

        _adapter.attachTo(requireView().findViewById<RecyclerView>(ru.norvolin.iac.R.id.filtersView))
        // Each clicked choice is wrapped as FilterValue.ChoiceFilter and handed to the view model
        // as a filter change.
        _adapter.itemClicks
            .subscribe {
                _viewModel.changeFilter(FilterValue.ChoiceFilter(it))
            }
            .addTo(subscriptions)

        _viewModel.choiceData.toObservable()
            .subscribeBy { state ->
                when (state.stage) {
                    // Both the await and initialized stages hide the list; only handle brings data
                    // to show.
                    BaseFilterSelectorDataState.Stage.await,
                    BaseFilterSelectorDataState.Stage.initialized -> showStart()
                    BaseFilterSelectorDataState.Stage.handle -> showContent(state.filterData)
                }
            }
            .addTo(subscriptions)

        _errorHandler.handleErrors(_viewModel)
            .addTo(subscriptions)

        // Initialization is sent last, so the click, state and error subscriptions are already in
        // place when the view model starts working on this filter key and flow type.
        _viewModel.choiceData.send {
            initialize(filterKey, filterFlowType)
        }
    }

    // GONE also frees the list's layout space until content arrives.
    private fun showStart() {
        requireView().findViewById<RecyclerView>(ru.norvolin.iac.R.id.filtersView).visibility = View.GONE
    }

    // Makes the list visible again and replaces the adapter's items with the choices carried by
    // the filter item.
    private fun showContent(filterItem: FilterItem.ChoiceFilter) {
        requireView().findViewById<RecyclerView>(ru.norvolin.iac.R.id.filtersView).visibility = View.VISIBLE

        _adapter.setItems(filterItem.filter.choices)
    }

    // Returns the screen's CoordinatorLayout as the parent view that ErrorReceiver asks for.
    override fun errorParentView(): View {
        return requireView().findViewById<CoordinatorLayout>(ru.norvolin.iac.R.id.containerView)
    }

    companion object {
        private const val FILTER_TITLE_EXTRA = "FILTER_TITLE_EXTRA"
        private const val FILTER_KEY_EXTRA = "FILTER_KEY_EXTRA"
        private const val FILTER_FLOW_TYPE_EXTRA = "FILTER_FLOW_TYPE_EXTRA"

        /**
         * Keys match those read in onViewCreated; the flow type is stored as a Serializable and
         * read back with getSerializable.
         */
        fun createArguments(
            title: String,
            filterKey: String,
            filterFlowType: FilterFlowType
        ) = bundleOf(
            FILTER_TITLE_EXTRA to title,
            FILTER_KEY_EXTRA to filterKey,
            FILTER_FLOW_TYPE_EXTRA to filterFlowType
        )
    }
}
