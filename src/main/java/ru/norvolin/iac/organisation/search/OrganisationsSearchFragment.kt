/*
 * Shows a searchable, paged list of organisations by feeding view events into
 * OrganisationsSearchViewModel and drawing its list state back onto the views. In onViewCreated,
 * query text is deduplicated and debounced before it reaches changeQuery, and reaching the list's
 * end asks for the next page. Clicks on home, the filter button and list items lead to back
 * navigation, the filter screen or an organisation. The organisations stream is routed through
 * handleListState to one of four show methods, which toggle the list, title, loading and empty
 * views, while its filter updates the title, hint and filter tint. Throttled errors go to the
 * basic ErrorHandler, and every subscription is added to the shared subscriptions container.
 */
package ru.norvolin.iac.organisation.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.organisations__search.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.hideKeyboard
import ru.norvolin.iac.common.extensions.view.showKeyboard
import ru.norvolin.iac.core.handleFirstPage
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.dragged
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.filter.FilterResources
import ru.norvolin.iac.organisation.list.OrganisationsListAdapter
import java.util.concurrent.TimeUnit
import kotlinx.collections.immutable.ImmutableList

class OrganisationsSearchFragment : BaseFragment({

    /**
     * Registered under ViewModelResolution.internal, whereas the _viewModel field requests
     * ViewModelResolution.public.
     */
    bind<OrganisationsSearchViewModel>(tag = ViewModelResolution.internal) with provider { OrganisationsSearchViewModel(instance(),instance(),instance() ) }
    bind() from provider { OrganisationsListAdapter() }
}), ErrorReceiver {

    companion object {
        private const val SHOW_KEYBOARD_EXTRA = "SHOW_KEYBOARD_EXTRA"

        /**
         * The flag is read only by showStart, where true opens the keyboard while the screen is in
         * its start state.
         */
        fun createArguments(showKeyboard: Boolean): Bundle {
            return bundleOf(SHOW_KEYBOARD_EXTRA to showKeyboard)
        }
    }

    private val _viewModel: OrganisationsSearchViewModel by instance(tag = ViewModelResolution.public)
    private val _adapter: OrganisationsListAdapter by instance()

    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)

    // Reapplied on each resume and skipped when the fragment has no activity.
    override fun onResume() {
        super.onResume()
        activity?.let { activity ->
            activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.colorLightStatusBar)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.organisations__search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _adapter.attachTo(organisationsView)

        // Dragging the list closes the keyboard opened for the search field.
        organisationsView.dragged().subscribe {
            searchValueView.hideKeyboard(requireContext())
        }.addTo(subscriptions)

        val debounceTime = 500.toLong() // ms
        // Only text left unchanged for 500 ms reaches changeQuery, so typing "a" then "ab" within
        // 300 ms sends just "ab".
        searchValueView.queryTextChanges()
                .distinctUntilChanged()
                .debounce(debounceTime, TimeUnit.MILLISECONDS)
                .subscribe { _viewModel.changeQuery(it.toString()) }
                .addTo(subscriptions)

        // Each end-of-list signal asks the organisations state to load the following page.
        organisationsView.handleNextPage().subscribe {
            _viewModel.organisations.send { loadNext() }
        }.addTo(subscriptions)

        searchHomeView.clicks().subscribe {
            activity?.onBackPressed()
        }.addTo(subscriptions)

        searchFilterView.clicks().subscribe {
            // With no organisation type in the current filter the button does nothing, since the
            // filter title is derived from the type.
            val type = (_viewModel.organisations.currentValue.optionalParams).type
            if (type != null) {
                _viewModel.navigateToFilter(FilterResources.getTitle(requireContext(), type))
            }
        }.addTo(subscriptions)

        _adapter.organisationsClicks.subscribe {
            _viewModel.navigateToOrganisation(it.id)
        }.addTo(subscriptions)

        _viewModel.organisations
                .toObservable()
                .handleListState (::showStart, ::showLoading, ::showEmpty,
                        { organisations, isPageLoading, isFrist -> showContent(organisations, isPageLoading, isFrist == false)}, {
                    // Runs with the list state so that the title, hint and filter tint follow its
                    // optionalParams.
                    invalidateViews(it.optionalParams)
                })
                .addTo(subscriptions)

        // The first error passes and any further errors within the next two seconds are dropped,
        // so bursts produce one message.
        _viewModel.errors.throttleFirst(2, TimeUnit.SECONDS).subscribeBy{
            _errorHandler.handle(it)
        }.addTo(subscriptions)
    }

    // A null type leaves the title and hint as they were, but the filter tint is still refreshed;
    // both when expressions list every type, so a new type needs branches here.
    private fun invalidateViews(filter: OrganisationFilter) {
        val type = filter.type
        type?.let {
            titleView.text = when (type) {
                Organisation.Type.DIVISIONS -> getString(R.string.organisations__search_results_for_divisions)
                Organisation.Type.MAIN -> getString(R.string.organisations__search_results_for_organisations)
            }
            searchValueView.queryHint = when (type) {
                Organisation.Type.DIVISIONS -> getString(R.string.organisations__divisions_hint)
                Organisation.Type.MAIN -> getString(R.string.organisations__hint)
            }
        }
        setFilterSelected(!filter.isFiltersEmpty())
    }

    private fun showStart() {
        organisationsView.visibility = View.GONE
        titleView.visibility = View.GONE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
        // Missing arguments count as false, so the keyboard opens only on an explicit true.
        if (arguments?.getBoolean(SHOW_KEYBOARD_EXTRA) == true) {
            searchValueView.showKeyboard(requireContext())
        }
    }

    private fun showLoading() {
        organisationsView.visibility = View.GONE
        titleView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        emptyStateView.visibility = View.GONE
    }

    private fun showEmpty() {
        organisationsView.visibility = View.GONE
        titleView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE
    }

    private fun showContent(organisations: ImmutableList<ru.norvolin.iac.organisation.binder.model.Organisation>, isPageLoading: Boolean, scrollToTop: Boolean) {
        organisationsView.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
        // The scroll and handleFirstPage run in the callback, after the adapter has taken the new
        // items.
        _adapter.setItems(organisations, isPageLoading) {
            if (scrollToTop) {
                organisationsView.layoutManager?.scrollToPosition(0)
                _viewModel.organisations.handleFirstPage()
            }
        }
    }

    // Accent tint marks a filter with entries, the normal icon colour an empty one; nothing
    // changes while detached from a context.
    private fun setFilterSelected(isSelected: Boolean) {
        context?.let {
            searchFilterView.imageTintList = ContextCompat.getColorStateList(it,
                    when(isSelected) {
                        true -> R.color.colorAccent
                        false -> R.color.colorIcon
                    })
        }
    }

    // Supplies the view that ErrorReceiver asks for.
    override fun errorParentView(): View {
        return containerView
    }
}
