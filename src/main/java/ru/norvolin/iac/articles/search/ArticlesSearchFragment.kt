/*
 * Runs an article search screen: it binds a view model and a list adapter into the screen's DI
 * scope, feeds user input (query text, list scrolling and clicks) into view model calls, and
 * renders the view model's list state by toggling the start, loading, empty and content views.
 * Every Rx subscription is added to the base class's subscriptions container. The first load is
 * requested last, after all the streams are subscribed.
 */
package ru.norvolin.iac.articles.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.articles__search.*
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.bind
import ru.norvolin.iac.R
import ru.norvolin.iac.articles.list.ArticlesListAdapter
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.hideKeyboard
import ru.norvolin.iac.common.extensions.view.showKeyboard
import ru.norvolin.iac.core.handleFirstPage
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.dragged
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import kotlinx.collections.immutable.ImmutableList

class ArticlesSearchFragment : BaseFragment({
    bind<ArticlesSearchViewModel>(tag = ViewModelResolution.internal) with provider {
        ArticlesSearchViewModel(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
    /**
     * A provider binding builds a new adapter on each resolution, while the fragment keeps the one
     * its delegate resolves.
     */
    bind() from provider {
        ArticlesListAdapter()
    }
}), ErrorReceiver {

    // Error UI from the error handler is attached to this container.
    override fun errorParentView(): View = containerView

    private val _viewModel: ArticlesSearchViewModel by instance(tag = ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: ArticlesListAdapter by instance()

    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.articles__search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        invalidateViews()

        _adapter.attachTo(articlesView)

        // Dragging the results hides the keyboard so it stops covering the list.
        articlesView
            .dragged()
            .subscribe { searchValueView.hideKeyboard(requireContext()) }
            .addTo(subscriptions)

        // Paging is sent as a command on the articles holder, which runs loadNext on it.
        articlesView
            .handleNextPage()
            .subscribe { _viewModel.articles.send { loadNext() } }
            .addTo(subscriptions)

        searchHomeView
            .clicks()
            .subscribe {
                _viewModel.navigateBack()
            }
            .addTo(subscriptions)

        _adapter
            .articleClicks
            .subscribe { _viewModel.navigateToArticle(it.articleId) }
            .addTo(subscriptions)

        // RxBinding emits the current text on subscription and then each change; the 500 ms
        // debounce forwards a query only after typing pauses, so typing "kotlin" quickly yields
        // one changeQuery call instead of six.
        searchValueView
            .queryTextChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { _viewModel.changeQuery(it.toString()) }
            .addTo(subscriptions)

        searchFilterView
            .clicks()
            .subscribe { _viewModel.navigateToFilters(getString(R.string.filter__article_title)) }
            .addTo(subscriptions)

        // handleListState routes each list state to one of the render callbacks; the last callback
        // receives the whole state and tints the filter icon whenever any filter is set.
        _viewModel
            .articles
            .toObservable()
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmpty,
                { articles, isPageLoading, scrollToTop -> articles.showContent(isPageLoading, scrollToTop == false) },
                { state -> setFilterSelected(!state.optionalParams.isFiltersEmpty()) }
            )
            .addTo(subscriptions)

        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)

        // Sent after all observers above are subscribed, so the state this produces reaches the
        // views.
        _viewModel.articles.send { loadIfAwaiting(Unit) }
    }

    private fun invalidateViews() {
        searchValueView.queryHint = getString(R.string.articles__search_hint)
    }

    private fun showStart() {
        contentView.isVisible = false
        loadingView.isVisible = false
        emptyStateView.isVisible = false

        // The keyboard opens only when the arguments came from createArguments(true); missing
        // arguments or a missing key read as false.
        arguments?.let { arguments ->
            if (arguments.getBoolean(SHOW_KEYBOARD_EXTRA)) searchValueView.showKeyboard(requireContext())
        }
    }

    private fun showEmpty() {
        contentView.isVisible = false
        loadingView.isVisible = false
        emptyStateView.isVisible = true
    }

    private fun showLoading() {
        contentView.isVisible = false
        loadingView.isVisible = true
        emptyStateView.isVisible = false
    }

    private fun ImmutableList<Article>.showContent(isPageLoading: Boolean, scrollToTop: Boolean) {
        contentView.isVisible = true
        loadingView.isVisible = false
        emptyStateView.isVisible = false

        // Scrolling runs in the adapter's completion callback so position 0 refers to the new
        // items, and only then is the first page reported as handled.
        _adapter.setItems(this, isPageLoading) {
            if (scrollToTop) {
                articlesView.layoutManager?.scrollToPosition(0)
                _viewModel.articles.handleFirstPage()
            }
        }
    }

    private fun setFilterSelected(selected: Boolean) {
        // With no context, for example after detaching, the tint update is skipped.
        context?.let { context ->
            searchFilterView.imageTintList =
                ContextCompat.getColorStateList(
                    context,
                    if (selected) R.color.colorAccent
                    else R.color.colorIcon
                )
        }
    }

    companion object {
        private const val SHOW_KEYBOARD_EXTRA = "SHOW_KEYBOARD_EXTRA"

        /**
         * Builds the bundle whose flag showStart reads.
         */
        fun createArguments(showKeyboard: Boolean) = bundleOf(
            SHOW_KEYBOARD_EXTRA to showKeyboard
        )
    }

}
