/*
 * Shows a searchable, pull-to-refresh, paged list of articles. View events are turned into view
 * model calls: the search hint, filter icon and item taps go to navigation methods, while
 * pull-to-refresh and scrolling to the list's end send refresh and loadNext to the articles state.
 * The articles stream flows back through notifyRefresh and handleListState, which pick which of
 * the progress bar, list or empty text is shown. Every subscription is added to the base class's
 * subscriptions, and the first load is requested only after all the wiring is done.
 */
package ru.norvolin.iac.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.rxkotlin.addTo

import kotlinx.collections.immutable.ImmutableList

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.articles.list.ArticlesListAdapter
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule

/**
 * The module block passed to BaseFragment adds screen-scoped bindings.
 */
class ArticlesFragment : BaseFragment({
    // Screen-scoped bindings: the view model and the list adapter
    bind<ArticlesViewModel>(tag = ViewModelResolution.internal) with provider {
        ArticlesViewModel(instance(), instance(), instance())
    }
    bind() from provider { ArticlesListAdapter() }
}), ErrorReceiver {

    private val _viewModel: ArticlesViewModel by instance(ViewModelResolution.public)

    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)

    // Built directly here, not resolved from the provider binding above, and it is this instance
    // that gets attached to the list and fed items.
    private val _adapter = ArticlesListAdapter()

    // Applied on every resume, not once in onViewCreated.
    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorPrimaryDark)
    }

    // attachToRoot is false because the fragment's container attaches the returned view itself.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.articles, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listeners below are wired, so the back icon, hint text and refresh
        // layout are set up first.
        invalidateViews()

        _adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.articlesList))

        requireView().findViewById<TextView>(R.id.searchHintView)
            .clicks()
            .subscribe { _viewModel.navigateToSearch() }
            .addTo(subscriptions)

        // The home icon works as a back button through the host activity; if the fragment is
        // detached, activity is null and the tap does nothing.
        requireView().findViewById<ImageView>(R.id.searchHomeView)
            .clicks()
            .subscribe { activity?.onBackPressed() }
            .addTo(subscriptions)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .refreshes()
            .subscribe { _viewModel.articles.send { refresh() } }
            .addTo(subscriptions)

        // Page requests come from the list's scroll position, not from a button.
        requireView().findViewById<RecyclerView>(R.id.articlesList)
            .handleNextPage()
            .subscribe { _viewModel.articles.send { loadNext() } }
            .addTo(subscriptions)

        _adapter.articleClicks
            .subscribe { _viewModel.navigateToArticle(it.articleId) }
            .addTo(subscriptions)

        requireView().findViewById<ImageView>(R.id.searchFilterView)
            .clicks()
            .subscribe { _viewModel.navigateToFilters(getString(R.string.filter__article_title)) }
            .addTo(subscriptions)

        // The refresh layout's spinner is updated on the main scheduler. The content lambda
        // ignores the refreshing flag and passes only the page-loading flag to showContent.
        _viewModel.articles
            .toObservable()
            .notifyRefresh(
                requireView().findViewById(R.id.refreshView),
                RxSchedulers.main())
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmpty,
                { listItems, loading, refreshing -> showContent(listItems, loading) })
            .addTo(subscriptions)

        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)

        // Sent last, after the state observer and error handler are subscribed, so the states this
        // request produces reach them.
        _viewModel.articles.send { loadIfAwaiting(Unit) }
    }

    // Gives ErrorReceiver the screen's root CoordinatorLayout.
    override fun errorParentView(): View =
        requireView().findViewById<CoordinatorLayout>(R.id.containerView)

    // Sets the back-arrow icon and the hint text on the shared search bar and initializes the
    // refresh layout.
    private fun invalidateViews() {
        requireView().findViewById<ImageView>(R.id.searchHomeView).setImageResource(R.drawable.ic_arrow_back)
        requireView().findViewById<TextView>(R.id.searchHintView).text = getString(R.string.articles__search_hint)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).initialize()
    }

    // The four show methods each set the same three views. At most one is visible: the empty text
    // here, the progress bar in showLoading, and the list in showContent. showStart hides all
    // three.
    private fun showEmpty() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.articlesList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
    }

    private fun showStart() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.articlesList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
    }

    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.articlesList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
    }

    // When isPageLoading is true, the adapter gets it together with the current items, so the list
    // stays visible while the next page loads.
    private fun showContent(articleList: ImmutableList<Article>, isPageLoading: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.articlesList).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
        _adapter.setItems(articleList, isPageLoading)
    }
}
