/*
 * Runs screen navigation inside one tab's fragment container. Each public method builds a screen
 * fragment, sets its arguments through that screen's own factory, and passes it with a fixed tag
 * to executeStart or executeAddOrReplace, or it pops the back stack through execute. attach
 * forwards tab-visibility values from the shared Callbacks object into this navigator's own stream
 * and registers Callbacks on the root's FragmentManager; detach undoes both, so the two calls must
 * come in pairs. Tags do three jobs: they name back-stack entries for named pops, they let
 * existing search screens be found, and they decide tab visibility in Callbacks.
 */
package ru.norvolin.iac.navigation.navigator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import ru.norvolin.iac.articles.ArticlesFragment
import ru.norvolin.iac.articles.details.ArticleDetailsFragment
import ru.norvolin.iac.articles.search.ArticlesSearchFragment
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.event.EventsFragment
import ru.norvolin.iac.event.details.EventDetailsFragment
import ru.norvolin.iac.event.details.additionalInfo.EventDetailsAdditionalInfoFragment
import ru.norvolin.iac.event.details.reviews.ReviewsFragment
import ru.norvolin.iac.event.search.EventsSearchFragment
import ru.norvolin.iac.event.similar.SimilarEventsFragment
import ru.norvolin.iac.filter.FilterFragment
import ru.norvolin.iac.filter.choice.ChoiceFilterFragment
import ru.norvolin.iac.filter.mutlipleChoice.MultipleFilterFragment
import ru.norvolin.iac.more.MoreFragment
import ru.norvolin.iac.more.aboutApp.AboutAppFragment
import ru.norvolin.iac.more.changePassword.ChangePasswordFragment
import ru.norvolin.iac.navigation.BaseNavigator
import ru.norvolin.iac.navigation.FragmentNavigationRoot
import ru.norvolin.iac.navigation.executeAddOrReplace
import ru.norvolin.iac.navigation.executeStart
import ru.norvolin.iac.navigation.fragmentManagerPopBackStack
import ru.norvolin.iac.organisation.OrganisationsFragment
import ru.norvolin.iac.organisation.details.OrganizationDetailsFragment
import ru.norvolin.iac.organisation.search.OrganisationsSearchFragment
import ru.norvolin.iac.qr.userQr.UserQrFragment
import ru.norvolin.iac.qr.visitRegistration.VisitRegistrationQrFragment
import ru.norvolin.iac.team.competitions.TeamCompetitionsFragment
import ru.norvolin.iac.team.details.TeamDetailsFragment
import ru.norvolin.iac.teamNews.TeamNewsFragment
import ru.norvolin.iac.teamNews.search.TeamNewsSearchFragment
import ru.norvolin.iac.user.achievements.UserAchievementsFragment
import ru.norvolin.iac.user.details.UserDetailsFragment
import ru.norvolin.iac.user.ekp.UserConnectEkpFragment
import ru.norvolin.iac.user.teams.UserTeamsFragment
import ru.norvolin.iac.vacancy.VacanciesFragment
import ru.norvolin.iac.vacancy.details.VacancyDetailsFragment
import ru.norvolin.iac.vacancy.search.VacanciesSearchFragment
import ru.norvolin.iac.vacancy.similar.SimilarVacanciesFragment

/**
 * Bound to a FragmentNavigationRoot, which supplies both the FragmentManager and the container id
 * that every transaction here uses.
 */
class TabNavigator : BaseNavigator<FragmentNavigationRoot>() {

    /**
     * Holds only the forwarding subscription made in attach. It is cleared rather than disposed,
     * so the container still works if the navigator is attached again later.
     */
    private val disposable = CompositeDisposable()

    /**
     * A PublishSubject delivers only to current subscribers, so an observer that subscribes after
     * a fragment has started misses that value and waits for the next started fragment.
     */
    private val changeTabVisibleSubject = PublishSubject.create<Boolean>()
    /**
     * hide() exposes the stream without its Subject side, so outside code can read visibility
     * changes but cannot push them.
     */
    val changeTabVisible: Observable<Boolean> = changeTabVisibleSubject.hide()

    override fun attach(navigationRoot: FragmentNavigationRoot) {
        super.attach(navigationRoot)

        // Callbacks is a single object shared by every TabNavigator. Each attached navigator
        // therefore receives every value Callbacks emits, including values for fragments started
        // in another navigator's manager if several are attached at once.
        Callbacks.changeTabVisible
            .subscribe { changeTabVisibleSubject.onNext(it) }
            .addTo(disposable)

        // Passing false means only fragments held directly by this manager are reported; child
        // fragments nested inside screens do not change tab visibility.
        navigationRoot
            .fragmentManager()
            .registerFragmentLifecycleCallbacks(Callbacks, false)
    }

    override fun detach(navigationRoot: FragmentNavigationRoot) {
        super.detach(navigationRoot)

        // Without this clear, a later attach would add a second forwarder, and each visibility
        // value would be emitted twice.
        disposable.clear()

        // Callbacks must be unregistered on the same manager it was registered on in attach;
        // otherwise it keeps getting lifecycle events after the navigator is detached.
        navigationRoot
            .fragmentManager()
            .unregisterFragmentLifecycleCallbacks(Callbacks)
    }

    override fun popBackStack(): Boolean = fragmentManagerPopBackStack()

    fun reselectTab() {
        execute {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, which leaves
            // the tab on whatever was committed outside the back stack. Like all popBackStack
            // calls, this is queued and not immediate.
            it.fragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun showStartEvents() {
        executeStart(EventsFragment(), EVENTS_TAG)
    }

    /**
     * runOnCommit defaults to a no-op, so plain callers get only the events list.
     */
    fun showEvents(runOnCommit: () -> Unit = {}) {
        executeAddOrReplace(EventsFragment(), EVENTS_TAG, runOnCommit = runOnCommit)
    }

    fun showEventDetail(eventId: Long) =
        executeAddOrReplace(
            EventDetailsFragment().apply {
                arguments = EventDetailsFragment.createArguments(eventId)
            },
            EVENT_DETAILS_TAG
        )

    /**
     * The detail call is handed to showEvents as a callback and not run here. Its timing is left
     * to executeAddOrReplace's handling of the events list transaction, so the detail screen is
     * opened after that transaction and not before it.
     */
    fun showEventsWithEvent(eventId: Long) = showEvents(
        runOnCommit = { showEventDetail(eventId) }
    )

    fun showEventsSearch() =
        executeAddOrReplace(
            EventsSearchFragment().apply {
                // The search screens get true when they are opened directly. The
                // showComplete*Filter methods build the same screens with false, so the flag is
                // what tells the two entry routes apart.
                arguments = EventsSearchFragment.createArguments(true)
            },
            EVENTS_SEARCH_TAG
        )

    fun showAdditionalInfo(title: String, additionalInfo: String) =
        executeAddOrReplace(
            EventDetailsAdditionalInfoFragment().apply {
                arguments = EventDetailsAdditionalInfoFragment.createArguments(title,additionalInfo)
            },
            ADDITIONAL_INFO_TAG
        )

    fun showSimilarEvents(eventId: Long) =
        executeAddOrReplace(
            SimilarEventsFragment().apply {
                arguments = SimilarEventsFragment.createArguments(eventId)
            },
            SIMILAR_EVENTS_TAG
        )

    fun showStartOrganisations() {
        executeStart(OrganisationsFragment(), ORGANISATIONS_LIST_TAG)
    }

    fun showOrganisations() {
        executeAddOrReplace(OrganisationsFragment(), ORGANISATIONS_LIST_TAG)
    }

    fun showOrganisationsSearch() =
        executeAddOrReplace(
            OrganisationsSearchFragment().apply {
                arguments = OrganisationsSearchFragment.createArguments(true)
            },
            ORGANISATION_SEARCH_TAG
        )

    fun showOrganisationDetail(organisationId: Long) =
        executeAddOrReplace(
            OrganizationDetailsFragment().apply {
                this.arguments = OrganizationDetailsFragment.createArguments(organisationId)
            },
            ORGANISATION_DETAIL_TAG
        )

    fun showEventRates(eventId: Long) =
        executeAddOrReplace(
            ReviewsFragment().apply {
                arguments = ReviewsFragment.create(eventId)
            },
            EVENTS_RATES_TAG
        )

    fun showStartVacancies() {
        executeStart(VacanciesFragment(), VACANCIES_TAG)
    }

    fun connectEkp(userId: Long) {
        executeAddOrReplace(UserConnectEkpFragment.newInstance(userId), USER_QR_TAG)
    }

    fun showQrCode(userId: Long) {
        executeAddOrReplace(UserQrFragment.newInstance(userId), USER_QR_TAG)
    }

    fun startVisitRegistrationQr(eventId: Long) {
        executeAddOrReplace(VisitRegistrationQrFragment.newInstance(eventId), VISIT_REGISTRATION_QR_TAG)
    }

    fun showVacancies() {
        executeAddOrReplace(VacanciesFragment(), VACANCIES_TAG)
    }

    fun showVacancy(vacancyId: Long) {
        executeAddOrReplace(
            VacancyDetailsFragment().apply {
                this.arguments = VacancyDetailsFragment.createArguments(vacancyId)
            },
            VACANCY_DETAILS_TAG
        )
    }

    fun showSimilarVacancies(parentVacancyId: Long) =
        executeAddOrReplace(
            SimilarVacanciesFragment().apply {
                this.arguments = SimilarVacanciesFragment.createArguments(parentVacancyId)
            },
            SIMILAR_VACANCIES_TAG
        )

    fun showVacancySearch() =
        executeAddOrReplace(
            VacanciesSearchFragment().apply {
                arguments = VacanciesSearchFragment.createArguments(true)
            },
            VACANCY_SEARCH_TAG
        )

    fun showStartMore() {
        executeStart(MoreFragment(), MORE_TAG)
    }

    fun showMore() {
        executeAddOrReplace(MoreFragment(), MORE_TAG)
    }

    fun showUser(userId: Long) {
        executeAddOrReplace(
            UserDetailsFragment().apply {
                arguments = UserDetailsFragment.createArguments(userId)
            },
            PROFILE_DETAIL_TAG
        )
    }

    fun showUserAchievements(userId: Long) {
        executeAddOrReplace(
            UserAchievementsFragment().apply {
                this.arguments = UserAchievementsFragment.createArguments(userId)
            },
            USER_ACHIEVEMENTS_TAG
        )
    }

    fun showTeamNews() {
        executeAddOrReplace(TeamNewsFragment(), TEAMS_TAG)
    }

    fun showTeam(teamId: Long) {
        executeAddOrReplace(
            TeamDetailsFragment().apply {
                this.arguments = TeamDetailsFragment.createArguments(teamId)
            },
            TEAM_DETAIL_TAG
        )
    }

    fun showArticles() =
        executeAddOrReplace(ArticlesFragment(), ARTICLES_TAG)

    fun showSearArticles() =
        executeAddOrReplace(
            ArticlesSearchFragment().apply {
                this.arguments = ArticlesSearchFragment.createArguments(true)
            },
            ARTICLES_SEARCH_TAG
        )

    fun showAboutApp() {
        executeAddOrReplace(AboutAppFragment(), ABOUT_APP_TAG)
    }

    fun showChangePassword() {
        executeAddOrReplace(ChangePasswordFragment(), CHANGE_PASSWORD_TAG)
    }

    fun showCompleteChangePassword() {
        // Pops the entry named CHANGE_PASSWORD and everything pushed above it. If no back-stack
        // entry carries that exact name, FragmentManager pops nothing, so the call depends on the
        // password screen having been added under that name.
        execute { it.fragmentManager().popBackStack(CHANGE_PASSWORD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
    }

    fun showUserTeams(userId: Long) {
        executeAddOrReplace(
            UserTeamsFragment().apply {
                this.arguments = UserTeamsFragment.makeBundle(userId)
            },
            USER_TEAMS_TAG
        )
    }

    fun showSearchTeamNews() {
        executeAddOrReplace(
            TeamNewsSearchFragment().apply {
                this.arguments = TeamNewsSearchFragment.createArguments(true)
            },
            TEAMS_SEARCH_TAG
        )
    }

    fun showFilters(filterFlowType: FilterFlowType, filterTitle: String) {
        executeAddOrReplace(
            FilterFragment().apply {
                arguments = FilterFragment.createArguments(filterFlowType, filterTitle)
            },
            FILTER_TAG
        )
    }

    fun showMultipleFilter(filterKey: String, title: String, filterFlowType: FilterFlowType) {
        executeAddOrReplace(
            MultipleFilterFragment().apply {
                arguments = MultipleFilterFragment.getArguments(filterKey, title, filterFlowType)
            },
            MULTIPLE_FILTER_TAG
        )
    }

    fun showChoiceFilter(filterKey: String, title: String, filterFlowType: FilterFlowType) {
        executeAddOrReplace(
            ChoiceFilterFragment().apply {
                this.arguments = ChoiceFilterFragment.createArguments(title, filterKey, filterFlowType)
            },
            CHOICE_FILTER_TAG
        )
    }

    fun showCompleteChoiceFilter() {
        // Works the same way for CHOICE_FILTER: the choice screen and anything above it are
        // removed, which returns to the screen that opened it. If no entry has that name, nothing
        // is popped.
        execute { it.fragmentManager().popBackStack(CHOICE_FILTER_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
    }

    // Pops the filter screen; if no search screen with this tag exists yet, opens the given one in its place
    private fun showCompleteFilter(fragment: Fragment, tag: String) {
        execute {
            // When the search screen is still in the manager, filters were reached from it, and
            // popping the filter entry alone brings it back with its state. No new instance is
            // needed.
            if (it.fragmentManager().findFragmentByTag(tag) != null) {
                it.fragmentManager().popBackStack()
            } else {
                // The pop and the following commit both go into the manager's pending queue and
                // run in that order. The filter entry is removed first, and then the fresh search
                // screen replaces whatever the container shows.
                it.fragmentManager().popBackStack()
                val transaction = it.fragmentManager().beginTransaction()
                // replace removes every fragment currently in the container, so the new search
                // screen becomes the only visible screen in the tab.
                transaction.replace(it.containerId(), fragment, tag)
                // The entry is named with the same tag used for lookup. A later named pop can then
                // find it, and Back returns from it to the previous screen.
                transaction.addToBackStack(tag)
                transaction.commit()
            }
        }
    }

    fun showCompleteEventsFilter() {
        // The flag is false here, which sets this rebuilt screen apart from the one opened by
        // showEventsSearch. The tag must match EVENTS_SEARCH_TAG so that the findFragmentByTag
        // check in showCompleteFilter detects an instance that already exists.
        val eventsFragment = EventsSearchFragment().apply {
            this.arguments = EventsSearchFragment.createArguments(false)
        }
        showCompleteFilter(eventsFragment, EVENTS_SEARCH_TAG)
    }

    fun showCompleteOrganisationsFilter() {
        val organisationsFragment = OrganisationsSearchFragment().apply {
            this.arguments = OrganisationsSearchFragment.createArguments(false)
        }
        showCompleteFilter(organisationsFragment, ORGANISATION_SEARCH_TAG)
    }

    fun showCompleteVacanciesFilter() {
        val vacanciesFragment = VacanciesSearchFragment().apply {
            this.arguments = VacanciesSearchFragment.createArguments(false)
        }
        showCompleteFilter(vacanciesFragment, VACANCY_SEARCH_TAG)
    }

    fun showCompleteTeamNewsFilter() {
        val teamNewsFragment = TeamNewsSearchFragment().apply {
            this.arguments = TeamNewsSearchFragment.createArguments(false)
        }
        showCompleteFilter(teamNewsFragment, TEAMS_SEARCH_TAG)
    }

    fun showCompleteArticleFilter() {
        val articleFragment = ArticlesSearchFragment().apply {
            this.arguments = ArticlesSearchFragment.createArguments(false)
        }
        showCompleteFilter(articleFragment, ARTICLES_SEARCH_TAG)
    }

    fun showTeamCompetitions(teamId: Long) {
        executeAddOrReplace(
            TeamCompetitionsFragment().apply {
                this.arguments = TeamCompetitionsFragment.createArguments(teamId)
            },
            COMPETITIONS_TAG
        )
    }

    fun showArticleDetails(articleId: Long) {
        executeAddOrReplace(
            ArticleDetailsFragment().apply {
                this.arguments = ArticleDetailsFragment.createArguments(articleId)
            },
            ARTICLE_DETAILS_TAG
        )
    }


    // Reports whether the tab bar should be visible for each started fragment, based on its tag
    private object Callbacks : FragmentManager.FragmentLifecycleCallbacks() {

        /**
         * This subject lives as long as the process because Callbacks is an object. It never
         * completes, so subscribers stay attached until they are cleared in detach.
         */
        private val changeTabVisibleSubject = PublishSubject.create<Boolean>()
        val changeTabVisible: Observable<Boolean> = changeTabVisibleSubject.hide()

        override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentStarted(fm, fragment)
            // Every start emits a value, including a screen that starts again when a pop brings it
            // back. Returning from a filter to a list therefore shows the tabs again without extra
            // code.
            changeTabVisibleSubject.onNext(isTabVisibleFor(fragment.tag))
        }

        /**
         * The check is by exact tag string. A fragment committed with no tag has a null tag, falls
         * to else and keeps the tabs visible.
         */
        private fun isTabVisibleFor(fragmentTag: String?) =
            when (fragmentTag) {
                // Search, filter and change-password screens hide the tab bar. For example, a
                // fragment tagged "FILTER" yields false, while "EVENTS" or "ARTICLE_DETAILS_TAG"
                // yields true. A new screen that should hide the tabs must add its tag here.
                CHANGE_PASSWORD_TAG,
                VACANCY_SEARCH_TAG,
                ARTICLES_SEARCH_TAG,
                EVENTS_SEARCH_TAG,
                ORGANISATION_SEARCH_TAG,
                TEAMS_SEARCH_TAG,
                CHOICE_FILTER_TAG,
                MULTIPLE_FILTER_TAG,
                FILTER_TAG -> false
                else -> true
            }
    }

    /**
     * Tags must stay unique within one manager, because findFragmentByTag, named back-stack pops
     * and the visibility check all match on these exact strings. Changing a value changes all
     * three behaviours at once.
     */
    companion object {
        private const val EVENTS_TAG = "EVENTS"
        private const val VACANCIES_TAG = "VACANCIES"
        private const val MORE_TAG = "MORE"
        private const val ARTICLES_TAG = "ARTICLES"
        private const val ARTICLES_SEARCH_TAG = "ARTICLES_SEARCH"
        private const val CHANGE_PASSWORD_TAG = "CHANGE_PASSWORD"
        private const val ABOUT_APP_TAG = "ABOUT_APP"
        private const val TEAMS_TAG = "TEAMS"
        private const val TEAM_DETAIL_TAG = "TEAM_DETAIL"
        private const val USER_TEAMS_TAG = "USER_TEAMS"
        private const val EVENT_DETAILS_TAG = "EVENT_DETAILS"
        private const val ADDITIONAL_INFO_TAG = "ADDITIONAL_INFO"
        private const val SIMILAR_EVENTS_TAG = "SIMILAR_EVENTS"
        private const val PROFILE_DETAIL_TAG = "PROFILE_DETAIL_TAG"
        private const val USER_ACHIEVEMENTS_TAG = "USER_ACHIEVEMENTS_TAG"
        private const val COMPETITIONS_TAG = "COMPETITIONS_TAG"
        private const val USER_QR_TAG = "USER_QR"
        private const val VISIT_REGISTRATION_QR_TAG = "VISIT_REGISTRATION_QR"
        private const val ORGANISATIONS_LIST_TAG = "ORGANISATIONS_LIST"
        private const val ORGANISATION_DETAIL_TAG = "ORGANISATION_DETAIL"
        private const val EVENTS_RATES_TAG = "EVENTS_RATES"
        private const val VACANCY_SEARCH_TAG = "VACANCY_SEARCH"
        private const val ORGANISATION_SEARCH_TAG = "ORGANISATION_SEARCH"
        private const val EVENTS_SEARCH_TAG = "EVENTS_SEARCH"
        private const val TEAMS_SEARCH_TAG = "TEAMS_SEARCH"
        private const val FILTER_TAG = "FILTER"
        private const val MULTIPLE_FILTER_TAG = "MULTIPLE_FILTER"
        private const val CHOICE_FILTER_TAG = "CHOICE_FILTER"
        private const val VACANCY_DETAILS_TAG = "VACANCY_DETAIL"
        private const val SIMILAR_VACANCIES_TAG = "SIMILAR_VACANCIES"
        private const val ARTICLE_DETAILS_TAG = "ARTICLE_DETAILS_TAG"
    }

}
