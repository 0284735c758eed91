/*
 * Shows one multiple-choice filter as a checkable list and reports each check change to a view
 * model. The fragment reads the filter key, title and flow type from its arguments, sets up the
 * toolbar and adapter, and subscribes to the view model's state and errors. Only after those
 * subscriptions does it send the initialize command. The await and initialized stages hide the
 * list, while the handle stage shows it filled with the filter data.
 */
package ru.norvolin.iac.filter.mutlipleChoice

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
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.filter.BaseFilterSelectorDataState
import ru.norvolin.iac.filter.mutlipleChoice.list.MultipleFilterAdapter

/**
 * Filter for multi choice filter type.
 */
class MultipleFilterFragment : BaseFragment({
  /**
   * The view model is bound here under the internal tag, and its two constructor arguments are
   * resolved from the container, while the field below asks for the public tag.
   */
  bind<MultipleFilterViewModel>(ViewModelResolution.internal) with provider {
    MultipleFilterViewModel(
        instance(),
        instance()
    )
  }
  /**
   * The provider builds a new adapter on each resolution, and the delegated field below holds the
   * one it gets.
   */
  bind() from provider { MultipleFilterAdapter() }
}), ErrorReceiver {

  private val _viewModel: MultipleFilterViewModel by instance(tag = ViewModelResolution.public)
  private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
  private val _adapter: MultipleFilterAdapter by instance()

  override fun onResume() {
    super.onResume()

    changeStatusBarColor(R.color.colorLightStatusBar)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.filter__multiple, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // All three arguments are required, so a fragment not built from getArguments, or one whose
    // flow type is not a FilterFlowType, fails here with IllegalStateException.
    val title = arguments?.getString(FILTER_TITLE_EXTRA) ?: throw IllegalStateException()
    val key = arguments?.getString(FILTER_KEY_EXTRA) ?: throw IllegalStateException()
    val flowType = arguments?.getSerializable(FILTER_FLOW_TYPE_EXTRA) as? FilterFlowType
        ?: throw IllegalStateException()

    initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), title)

    _adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.filtersView))

    // A checked item adds its value to the view model's selection and an unchecked one removes it;
    // the subscription is disposed together with the others in subscriptions.
    _adapter.booleanFilterCheckChanges.subscribe { changes ->
      val value = changes.multipleChoiceValue
      if (changes.checked)
        _viewModel.addFilter(value)
      else
        _viewModel.removeFilter(value)
    }.addTo(subscriptions)

    // Two of the three stages lead to the same hidden-list view, and only handle carries data to
    // display.
    _viewModel.multiplyChoiceData
        .toObservable()
        .subscribeBy(
            onNext = { state ->
              when (state.stage) {
                BaseFilterSelectorDataState.Stage.await -> showStart()
                BaseFilterSelectorDataState.Stage.initialized -> showStart()
                BaseFilterSelectorDataState.Stage.handle -> showContent(state.filterData)
              }
            }
        )
        .addTo(subscriptions)

    // The view model's errors go to the basic handler, which uses errorParentView as the parent
    // for what it shows.
    _errorHandler.handleErrors(_viewModel).addTo(subscriptions)

    // Inject data to view model
    _viewModel.multiplyChoiceData.send {
      initialize(key, flowType)
    }
  }

  private fun showStart() {
    requireView().findViewById<RecyclerView>(R.id.filtersView).visibility = View.GONE
  }

  private fun showContent(filterItem: FilterItem.MultipleChoiceFilter) {
    requireView().findViewById<RecyclerView>(R.id.filtersView).visibility = View.VISIBLE
    _adapter.setItems(filterItem)
  }

  override fun errorParentView(): View = requireView().findViewById<CoordinatorLayout>(R.id.containerView)

  companion object {

    private const val FILTER_TITLE_EXTRA = "FILTER_TITLE_EXTRA"
    private const val FILTER_KEY_EXTRA = "FILTER_KEY_EXTRA"
    private const val FILTER_FLOW_TYPE_EXTRA = "FILTER_FLOW_TYPE_EXTRA"

    // The parameter order is key, title and flow type, which differs from the order in which
    // onViewCreated reads them, so callers must pass the key first.
    fun getArguments(
        filterKey: String,
        title: String,
        filterFlowType: FilterFlowType
    ) = bundleOf(
        FILTER_KEY_EXTRA to filterKey,
        FILTER_TITLE_EXTRA to title,
        FILTER_FLOW_TYPE_EXTRA to filterFlowType
    )
  }
}
