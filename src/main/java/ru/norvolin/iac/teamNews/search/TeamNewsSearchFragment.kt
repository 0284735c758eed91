/*
 * Fragment that searches team news: the search field sends debounced queries to a view model, and
 * the view model's teamNews list state decides which of four screen states is shown (start,
 * loading, empty or content). Kodein bindings passed to BaseFragment supply the view model and a
 * list adapter. Adapter clicks, the home button and the filter button are passed on to view-model
 * navigation calls. Every Rx subscription made in onViewCreated is added to subscriptions. The
 * filter carried with the list data sets the title, the search hint and the filter icon tint
 * through invalidateViews.
 */
package ru.norvolin.iac.teamNews.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.teams__team_search.*
import kotlinx.collections.immutable.ImmutableList

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.hideKeyboard
import ru.norvolin.iac.common.extensions.view.showKeyboard
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.type.TeamNewsType
import ru.norvolin.iac.core.domain.value.TeamNewsFilter
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.dragged
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.handleFirstPage
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.teamNews.list.TeamNewsListAdapter
import ru.norvolin.iac.filter.FilterResources
import ru.norvolin.iac.teamNews.binder.model.TeamNewsItem

class TeamNewsSearchFragment : BaseFragment({
    /**
     * The view model is bound under the internal tag and built from four injected instances, while
     * the _viewModel field resolves it under the public tag.
     */
    bind<TeamNewsSearchViewModel>(tag = ViewModelResolution.internal) with provider {
        TeamNewsSearchViewModel(instance(), instance(), instance(), instance())
    }
    bind() from provider { TeamNewsListAdapter() }
}), ErrorReceiver {

    companion object {
        private const val SHOW_KEYBOARD_EXTRA = "SHOW_KEYBOARD_EXTRA"

        /**
         * showStart reads this flag from arguments; when it is absent, getBoolean yields false and
         * the keyboard stays closed.
         */
        fun createArguments(showKeyboard: Boolean): Bundle {
            return bundleOf(
                    SHOW_KEYBOARD_EXTRA to showKeyboard
            )
        }
    }

    private val _viewModel: TeamNewsSearchViewModel by instance(tag = ViewModelResolution.public)
    private val _adapter: TeamNewsListAdapter by instance()
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)

    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.teams__team_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _adapter.attachTo(teamsListView)
        // Dragging the list hides the keyboard so it does not cover the results.
        teamsListView.dragged()
                .subscribe {
                    val searchView = searchValueView
                    searchView.hideKeyboard(requireContext())
                }
                .addTo(subscriptions)

        // Debouncing by 500 ms collapses fast typing: entering "a", "ab", "abc" within half a
        // second produces a single changeSearchQuery("abc") once typing pauses.
        searchValueView.queryTextChanges()
                .debounce(
                        500,
                        TimeUnit.MILLISECONDS
                )
                .subscribe { newText ->
                    _viewModel.changeSearchQuery(newText.toString())
                }
                .addTo(subscriptions)

        // Each next-page signal from the list asks the teamNews state to load the following page
        // through send.
        teamsListView.handleNextPage()
                .subscribe {
                    _viewModel.teamNews.send {
                        loadNext()
                    }
                }
                .addTo(subscriptions)

        searchHomeView.clicks()
                .subscribe {
                    activity?.onBackPressed()
                }
                .addTo(subscriptions)

        searchFilterView.clicks()
                .subscribe {
                    // When no news type is set in the filter, the click does nothing.
                    val data = _viewModel.teamNews.currentValue
                    val filterType = (data.optionalParams).type
                    if (filterType != null) {
                        // The title passed to the filter screen comes from FilterResources for the
                        // current news type.
                        val filterTitle = FilterResources.getTitle(context = requireContext(), type = filterType)
                        _viewModel.navigateToFilters(
                                filterTitle = filterTitle
                        )
                    }
                }
                .addTo(subscriptions)

        _adapter.teamClicks
                .subscribe {
                    _viewModel.navigateToTeam(teamId = it)
                }
                .addTo(subscriptions)
        _adapter.userClicks
                .subscribe {
                    _viewModel.navigateToUser(userId = it)
                }
                .addTo(subscriptions)
        _adapter.eventClicks
                .subscribe {
                    _viewModel.navigateToEvent(eventId = it)
                }
                .addTo(subscriptions)

        // Each list state emission is routed to one show method; the last callback runs
        // invalidateViews with the filter from the state. isFirstRequest is compared with false,
        // so only an explicit false scrolls to the top, and true or null leaves the scroll
        // position as it is.
        _viewModel.teamNews
                .toObservable()
                .handleListState(
                        ::showStart,
                        ::showLoading,
                        ::showEmptyState,
                        { content, isLoadPage, isFirstRequest ->
                            showContent(content, isLoadPage, isFirstRequest == false)
                        },
                        { dataState ->
                            invalidateViews(dataState.optionalParams)
                        }
                )
                .addTo(subscriptions)

        // Errors reported by the view model go through the basic error handler for as long as
        // subscriptions lives.
        _errorHandler.handleErrors(_viewModel)
                .addTo(subscriptions)
    }

    // Nothing changes when the filter has no type. Both when expressions cover TEAM and PERSON
    // without an else branch, so a new TeamNewsType constant must be added to each of them.
    private fun invalidateViews(optionalParams: TeamNewsFilter) {
        val teamNewsTypeFilter = optionalParams.type
        if (teamNewsTypeFilter != null) {
            titleView.setText(
                    when (teamNewsTypeFilter) {
                        TeamNewsType.TEAM -> R.string.teams__search_team_news_result
                        TeamNewsType.PERSON -> R.string.teams__search_person_news_result
                    }
            )
            searchValueView.queryHint =
                    when (teamNewsTypeFilter) {
                        TeamNewsType.TEAM -> getString(R.string.teams__teams_search_hint)
                        TeamNewsType.PERSON -> getString(R.string.teams__pretenders_search_hint)
                    }
            val ctx = context
            if (ctx != null) {
                // The tint is skipped while the fragment has no context. It is colorIcon when no
                // filters are set and colorAccent when any filter is active, which shows the user
                // that the results are narrowed.
                searchFilterView.imageTintList = ContextCompat.getColorStateList(
                        ctx,
                        if (optionalParams.isFiltersEmpty()) {
                            R.color.colorIcon
                        } else {
                            R.color.colorAccent
                        }
                )
            }
        }
    }

    // This hides every content view. It opens the keyboard each time a start state arrives, but
    // only if createArguments was called with true.
    private fun showStart() {
        teamsListView.visibility = View.GONE
        titleView.visibility = View.GONE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
        val bundle = arguments
        if (bundle != null) {
            val showKeyboard = bundle.getBoolean(SHOW_KEYBOARD_EXTRA)
            if (showKeyboard) {
                val searchView = searchValueView
                searchView.showKeyboard(requireContext())
            }
        }
    }

    // Only the loading view is shown; the list, title and empty state are hidden.
    private fun showLoading() {
        teamsListView.visibility = View.GONE
        titleView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        emptyStateView.visibility = View.GONE
    }

    // The title stays visible next to the empty state, so the user can still see which news type
    // was searched.
    private fun showEmptyState() {
        teamsListView.visibility = View.GONE
        titleView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE
    }

    private fun showContent(
            teams: ImmutableList<TeamNewsItem>,
            isLoadPage: Boolean,
            scrollToTop: Boolean
    ) {
        teamsListView.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
        // isLoadPage is passed on to the adapter with the new items. The scroll and
        // handleFirstPage run in the adapter's completion callback, after the items are set, so
        // the jump to position 0 happens against the new list.
        _adapter.setItems(teams, isLoadPage) {
            if (scrollToTop) {
                teamsListView.layoutManager?.scrollToPosition(0)
                (_viewModel.teamNews).handleFirstPage()
            }
        }
    }

    // Supplies containerView as the view that ErrorReceiver asks for.
    override fun errorParentView(): View {
        return containerView
    }
}
