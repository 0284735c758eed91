/*
 * Shows a team's achievements in a fragment by inflating the layout, wiring pull-to-refresh and
 * item clicks to the view model, and rendering its achievements stream as start, loading, empty or
 * content views. The screen's module binds the view model under an internal tag, and the fragment
 * reads it back under the public tag. The team id must arrive in the arguments built by
 * createArguments. The first load is sent only after the rendering and error subscriptions are
 * attached.
 */
package ru.norvolin.iac.team.competitions.page.achievements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.competitions__page_achievement.*
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.team.competitions.page.achievements.list.AchievementsListAdapter
import ru.norvolin.iac.team.competitions.page.achievements.list.model.toViewModel

/**
 * The lambda given to BaseFragment is this screen's Kodein module, and its view model binding
 * pulls both constructor dependencies from the container.
 */
class AchievementsFragment : BaseFragment({
    bind<AchievementsViewModel>(ViewModelResolution.internal) with provider {
        AchievementsViewModel(instance(), instance())
    }

    /**
     * A provider binding, so each resolution builds a new adapter rather than sharing one.
     */
    bind() from provider { AchievementsListAdapter() }
}), ErrorReceiver {

    companion object {
        private const val TEAM_ID_EXTRA = "TEAM_ID_EXTRA"

        /**
         * Callers must build arguments with this, because onViewCreated reads the same key and
         * throws when arguments are absent.
         */
        fun createArguments(teamId: Long): Bundle = bundleOf(TEAM_ID_EXTRA to teamId)
    }

    // Resolved under the public tag, not the internal tag used in this fragment's own binding.
    private val _viewModel: AchievementsViewModel by instance(tag = ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: AchievementsListAdapter by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.competitions__page_achievement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshView.initialize()

        _adapter.attachTo(achievementsView)

        refreshView
            .refreshes()
            .subscribe {
                // Each swipe sends a refresh command into the achievements state, and the spinner
                // is driven by notifyRefresh below.
                _viewModel.achievements.send { refresh() }
            }
            .addTo(subscriptions)

        _adapter
            .eventClicks
            .subscribe {
                // The clicked item is passed unchanged to the view model for navigation.
                _viewModel.navigateToEvent(it)
            }
            .addTo(subscriptions)

        // Each list state maps to one show function, and the content callback ignores its last two
        // parameters.
        _viewModel
            .achievements
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmptyState,
                { content, _, _ ->
                    showContent(content)
                }
            )
            .addTo(subscriptions)

        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)

        // getLong returns 0 for a missing key in a non-null bundle, so only null arguments reach
        // the exception.
        val teamId = arguments?.getLong(TEAM_ID_EXTRA) ?: throw IllegalStateException("Team id is missing")

        _viewModel
            .achievements
            .send { loadIfAwaiting(teamId) }
    }

    // Supplies containerView as the parent view for errors reported through ErrorReceiver.
    override fun errorParentView(): View = containerView

    private fun showStart() {
        loadingView.visibility = View.GONE
        achievementsView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
    }

    private fun showEmptyState() {
        loadingView.visibility = View.GONE
        achievementsView.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        achievementsView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
    }

    // The parameter holds achievements despite its name, and they are converted with toViewModel
    // before reaching the adapter.
    private fun showContent(competitions: ImmutableList<Achievement>) {
        emptyStateView.visibility = View.GONE
        loadingView.visibility = View.GONE
        achievementsView.visibility = View.VISIBLE
        _adapter.setItems(
            competitions.toViewModel(),
            false
        )
    }
}
