/*
 * Shows the details of one article. The fragment reads an article id from its arguments, asks the
 * view model's articleData to load it, and draws each emitted load state as empty, loading or
 * content. Pull-to-refresh sends a refresh to the same articleData, and organisation clicks in the
 * adapter go to view-model navigation. Errors from the view model go through a basic error
 * handler, and every Rx subscription is added to the base class's subscriptions. The collapsing
 * header holds the article image only when there is one, and the toolbar icon tint follows the app
 * bar's collapse.
 */
package ru.norvolin.iac.articles.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.articles.details.list.ArticleDetailsAdapter
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.isNullOrEmpty
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.ArticleDetails
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule

/**
 * Экран подробной информации о статье
 */
class ArticleDetailsFragment : BaseFragment({
    bind<ArticleDetailsViewModel>(ViewModelResolution.internal) with provider {
        ArticleDetailsViewModel(instance(), instance())
    }
    /**
     * The provider builds a new adapter each time it is resolved, but the lazy instance field
     * below resolves it once, so the fragment keeps a single adapter.
     */
    bind() from provider { ArticleDetailsAdapter() }
}), ErrorReceiver {

    companion object {
        private const val ARTICLE_ID_EXTRA = "ARTICLE_ID_EXTRA"

        /**
         * Callers must build the arguments here, because onViewCreated reads this key. A null
         * arguments bundle fails there. A bundle without the key gives getLong's default of 0
         * instead of failing.
         */
        fun createArguments(articleId: Long): Bundle = bundleOf(
            ARTICLE_ID_EXTRA to articleId
        )
    }

    private val _viewModel by instance<ArticleDetailsViewModel>(ViewModelResolution.public)

    private val _errorHandler by instance<ErrorHandler>(ErrorHandlerModule.ErrorHandlerType.BASIC)

    private val _adapter by instance<ArticleDetailsAdapter>()

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the light status bar colour comes back whenever the screen
        // returns to the foreground.
        changeStatusBarColor(
            R.color.colorLightStatusBar
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.articles__details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeToolbar(requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).initialize()
        _adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.contentView))
        requireView().findViewById<com.google.android.material.appbar.AppBarLayout>(R.id.appbarLayout)
            .addOnOffsetChangedListener(
                object : com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
                    // verticalOffset runs from 0 down to negative values as the bar collapses. For
                    // example, with a layout height of 600 and a minimum height of 112, the
                    // threshold is 224. An offset of -400 leaves 200, which is below 224, so the
                    // bar counts as collapsed.
                    override fun onOffsetChanged(appBarLayout: com.google.android.material.appbar.AppBarLayout, verticalOffset: Int) {
                        // Dark icon over the collapsed toolbar, white icon over the header image
                        val isCollapsed = (requireView().findViewById<com.google.android.material.appbar.CollapsingToolbarLayout>(R.id.collapsingLayout).height + verticalOffset) <
                            ViewCompat.getMinimumHeight(requireView().findViewById<com.google.android.material.appbar.CollapsingToolbarLayout>(R.id.collapsingLayout)) * 2
                        val icon = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).navigationIcon
                        icon?.setTint(
                            ContextCompat.getColor(
                                requireContext(),
                                if (isCollapsed)
                                    R.color.colorIcon
                                else
                                    android.R.color.white
                            )
                        )
                    }
                })
        // Each swipe gesture sends a refresh command into the same articleData that the state
        // subscription below renders.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).refreshes().subscribe {
            _viewModel.articleData.send {
                refresh()
            }
        }.addTo(subscriptions)
        _adapter.organisationsClicks.subscribe { ids ->
            _viewModel.navigateToOrganisation(ids.id)
        }.addTo(subscriptions)
        // When inProgress already holds data, the content stays visible during a reload, and the
        // spinner shows only on the first load. A completed state with no data falls back to the
        // empty view.
        _viewModel.articleData.toObservable()
            .notifyRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView), RxSchedulers.main())
            .subscribeBy(
                onNext = { state ->
                    when (state.stage) {
                        LoadDataStage.await -> showEmpty()
                        LoadDataStage.inProgress -> state.loadedData?.let { showContent(data = it) } ?: showLoading()
                        LoadDataStage.completed -> state.loadedData?.let { showContent(data = it) } ?: showEmpty()
                    }
                }
            )
            .addTo(subscriptions)
        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)
        // This throws IllegalStateException when the fragment was created without arguments.
        val articleId = arguments?.getLong(ARTICLE_ID_EXTRA) ?: error("Illegal article id")
        // The load is sent only after the state, refresh and error subscriptions are set up, so
        // the states it produces reach them.
        _viewModel.articleData.send {
            loadIfAwaiting(articleId)
        }
    }

    // The method returns quietly when the fragment is detached. When enabled, the header gets its
    // fixed height. When disabled, it wraps the toolbar and the image is removed from layout.
    private fun setEnabledCollapsingView(enabled: Boolean) {
        val context = context ?: return
        val layoutParams = requireView().findViewById<com.google.android.material.appbar.CollapsingToolbarLayout>(R.id.collapsingLayout).layoutParams
        if (enabled) {
            layoutParams.height =
                context.resources.getDimensionPixelOffset(R.dimen.profile_header_height)
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        requireView().findViewById<ImageView>(R.id.articleImageView).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    private fun showEmpty() {
        requireView().findViewById<RecyclerView>(R.id.contentView).isVisible = false
        requireView().findViewById<ProgressBar>(R.id.loadingView).isVisible = false
        setEnabledCollapsingView(false)
    }

    private fun showContent(data: ArticleDetails) {
        requireView().findViewById<ProgressBar>(R.id.loadingView).isVisible = false
        requireView().findViewById<RecyclerView>(R.id.contentView).isVisible = true
        // This stops the pull-to-refresh indicator once fresh content arrives.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
        }
        val articleImage = data.image?.url
        // A null url gives false through the ?: true fallback. Otherwise the result is the
        // negation of the imported isNullOrEmpty check, and it decides both the header size and
        // whether an image is loaded.
        val isCornerEnabled = (articleImage?.isNullOrEmpty() ?: true).not()
        setEnabledCollapsingView(isCornerEnabled)
        if (isCornerEnabled) {
            // Glide shows the placeholder drawable in the header image until the url's image has
            // loaded.
            GlideApp.with(requireContext())
                .load(articleImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(requireView().findViewById<ImageView>(R.id.articleImageView))
        }
        _adapter.setItems(data)
    }

    // The collapsing header is not touched here, so it keeps whatever state the previous render
    // left.
    private fun showLoading() {
        requireView().findViewById<RecyclerView>(R.id.contentView).isVisible = false
        requireView().findViewById<ProgressBar>(R.id.loadingView).isVisible = true
    }

    // Error views from the handler attach to this coordinator layout.
    override fun errorParentView(): View = requireView().findViewById<CoordinatorLayout>(R.id.containerView)
}
