/*
 * Shows a list of organisations or divisions, chosen by a page type read from the fragment's
 * arguments, backed by a view model and adapter supplied through Kodein. On view creation it turns
 * pull-to-refresh, scrolling to the next page and item clicks into commands sent to the view
 * model. It then renders the view model's list state by toggling three views so that at most one
 * is visible. View-model errors are throttled before they reach the error handler. The initial
 * load request is sent last, after the state stream is already subscribed.
 */
package ru.norvolin.iac.organisation.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.organisations__page.*
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.organisation.binder.model.Organisation
import ru.norvolin.iac.organisation.list.OrganisationsListAdapter

class OrganisationsPageFragment : BaseFragment({
    /**
     * Each provider builds a new instance on every resolution; the view model receives two
     * dependencies resolved from the surrounding container.
     */
    bind<OrganisationsPageViewModel>(tag = ViewModelResolution.internal) with provider {
        OrganisationsPageViewModel(instance(), instance())
    }

    bind() from provider { OrganisationsListAdapter() }
}), ErrorReceiver {

    // Error output from the error handler attaches to this fragment's root container.
    override fun errorParentView(): View = containerView

    private val _viewModel by instance<OrganisationsPageViewModel>(tag = ViewModelResolution.public)
    private val _errorHandler by instance<ErrorHandler>(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter by instance<OrganisationsListAdapter>()

    override fun onResume() {
        super.onResume()

        // The context is null once the fragment is detached, so the colour is only set while
        // attached; it is reapplied on every resume.
        context?.let { c ->
            refreshView.setColorSchemeColors(ContextCompat.getColor(c, R.color.colorAccent))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.organisations__page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or wrong-typed argument fails fast, so the fragment must be built through
        // create.
        val pageType = (arguments?.getSerializable(EXTRA_PAGE_TYPE) as? OrganisationsPageType)
            ?: throw IllegalStateException("Illegal page type")

        _adapter.attachTo(organisationsView)

        // These streams are collected into the base class's subscriptions so they share its
        // disposal.
        refreshView
            .refreshes()
            .subscribe { _viewModel.organisations.send { refresh() } }
            .addTo(subscriptions)

        organisationsView
            .handleNextPage()
            .subscribe { _viewModel.organisations.send { loadNext() } }
            .addTo(subscriptions)

        _adapter
            .organisationsClicks
            .subscribe { _viewModel.navigateToOrganisation(it.id) }
            .addTo(subscriptions)

        // The when covers both page types, so a new type would not compile until it is given an
        // empty-state text.
        emptyView.setText(
            when (pageType) {
                OrganisationsPageType.MAIN -> R.string.organizations__organizations_empty_state
                OrganisationsPageType.DIVISIONS -> R.string.organizations__divisions_empty_state
            }
        )

        // Refresh spinner state follows the stream on the main scheduler; the content callback
        // ignores its third parameter and passes only the list and the paging flag.
        _viewModel
            .organisations
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .handleListState(
                this::showStart,
                this::showLoading,
                this::showEmpty,
                { content, loadPage, _ -> showContent(content, loadPage) }
            )
            .addTo(subscriptions)

        _viewModel
            .errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(
                onNext = { _errorHandler.handle(it) }
            )
            .addTo(subscriptions)

        // The page type is converted to the view model's organisation type for the first load.
        _viewModel.organisations.send { loadIfAwaiting(pageType.toOrganisationType()) }
    }

    // The start state hides all three views.
    private fun showStart() {
        emptyView.visibility = View.GONE
        loadingView.visibility = View.GONE
        organisationsView.visibility = View.GONE
    }

    private fun showEmpty() {
        Log.d("TAGG", "showEmpty")
        emptyView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        organisationsView.visibility = View.GONE
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        organisationsView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    private fun showContent(organisations: ImmutableList<Organisation>, loadPage: Boolean) {
        emptyView.visibility = View.GONE
        loadingView.visibility = View.GONE
        organisationsView.visibility = View.VISIBLE

        // The paging flag goes to the adapter together with the items.
        _adapter.setItems(organisations, loadPage)
    }

    companion object {
        private const val EXTRA_PAGE_TYPE = "extra_page_type"

        fun create(pageType: OrganisationsPageType): OrganisationsPageFragment =
            OrganisationsPageFragment().apply {
                // The enum is stored as a Serializable, which onViewCreated casts back.
                arguments = Bundle().apply { putSerializable(EXTRA_PAGE_TYPE, pageType) }
            }
    }
}
