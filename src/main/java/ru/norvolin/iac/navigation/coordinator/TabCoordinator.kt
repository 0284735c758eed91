/*
 * Gives each screen inside a tab a method that forwards to TabNavigator, covering events,
 * organisations, vacancies, the more section, teams, articles and filters. It adds no state: the
 * tab-visibility stream and the back stack come straight from the navigator. The start* methods
 * open a section's first screen, the others push detail, search or filter screens, and the
 * complete* methods report a finished filter or password step to the navigator.
 */
package ru.norvolin.iac.navigation.coordinator

import io.reactivex.Observable

import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.navigation.navigator.TabNavigator

class TabCoordinator(private val tabNavigator: TabNavigator) {

    /**
     * Read by TabsCoordinator to show or hide the navigation tab; it is taken from the navigator
     * once, when this object is built.
     */
    val changeTabVisible: Observable<Boolean> = tabNavigator.changeTabVisible

    /**
     * True if the navigator popped a screen inside the tab; false leaves the back press to the
     * caller.
     */
    fun popBackStack(): Boolean = tabNavigator.popBackStack()

    fun reselect() {
        tabNavigator.reselectTab()
    }

    fun startEvents() {
        tabNavigator.showStartEvents()
    }

    fun events() {
        tabNavigator.showEvents()
    }

    fun event(eventId: Long) {
        tabNavigator.showEventDetail(eventId)
    }

    /**
     * Unlike event(), this goes through showEventsWithEvent, which MainCoordinator calls after
     * resetting the tabs to open an event from outside.
     */
    fun eventsWithEvent(eventId: Long) {
        tabNavigator.showEventsWithEvent(eventId)
    }

    fun searchEvents() {
        tabNavigator.showEventsSearch()
    }

    fun additionalInfo(title: String, additionalInfo: String) {
        tabNavigator.showAdditionalInfo(title, additionalInfo)
    }

    fun similarEvents(eventId: Long) {
        tabNavigator.showSimilarEvents(eventId)
    }

    fun startOrganisations() {
        tabNavigator.showStartOrganisations()
    }

    fun organisations() {
        tabNavigator.showOrganisations()
    }

    fun organisation(organisationId: Long) {
        tabNavigator.showOrganisationDetail(organisationId)
    }

    fun eventRates(eventId: Long) {
        tabNavigator.showEventRates(eventId)
    }

    fun searchOrganisations() {
        tabNavigator.showOrganisationsSearch()
    }

    fun startVacancies() {
        tabNavigator.showStartVacancies()
    }

    fun connectEkp(userId: Long) {
        tabNavigator.connectEkp(userId)
    }

    fun showQrCode(userId: Long){
        tabNavigator.showQrCode(userId)
    }

    fun startVisitRegistrationQr(eventId: Long) {
        tabNavigator.startVisitRegistrationQr(eventId)
    }

    fun vacancies() {
        tabNavigator.showVacancies()
    }

    fun vacancy(vacancyId: Long) {
        tabNavigator.showVacancy(vacancyId)
    }

    fun searchVacancies() {
        tabNavigator.showVacancySearch()
    }

    fun similarVacancies(parentVacancyId: Long) {
        tabNavigator.showSimilarVacancies(parentVacancyId)
    }

    fun startMore() {
        tabNavigator.showStartMore()
    }

    /**
     * Delegates to showMore rather than to a method named for profiles.
     */
    fun profile() {
        tabNavigator.showMore()
    }

    fun user(userId: Long) {
        tabNavigator.showUser(userId)
    }

    fun userAchievements(userId: Long) {
        tabNavigator.showUserAchievements(userId)
    }

    fun teamNews() {
        tabNavigator.showTeamNews()
    }

    fun team(teamId: Long) {
        tabNavigator.showTeam(teamId)
    }

    fun articles() {
        tabNavigator.showArticles()
    }

    fun searchArticles() {
        tabNavigator.showSearArticles()
    }

    fun articleDetails(articleId: Long) {
        tabNavigator.showArticleDetails(articleId)
    }

    fun aboutApp() {
        tabNavigator.showAboutApp()
    }

    fun changePassword() {
        tabNavigator.showChangePassword()
    }

    fun completeChangePassword() {
        tabNavigator.showCompleteChangePassword()
    }

    fun userTeams(userId: Long) {
        tabNavigator.showUserTeams(userId)
    }

    fun searchTeamNews() {
        tabNavigator.showSearchTeamNews()
    }

    fun filter(filterFlowType: FilterFlowType, filterTitle: String) {
        tabNavigator.showFilters(filterFlowType, filterTitle)
    }

    /**
     * The navigator takes the key before the title, so the first two arguments are swapped here;
     * keep that order when editing either side.
     */
    fun multipleFilter(title: String, filterKey: String, filterFlowType: FilterFlowType) {
        tabNavigator.showMultipleFilter(filterKey, title, filterFlowType)
    }


    /**
     * Swaps title and key in the same way as multipleFilter.
     */
    fun choiceFilter(title: String, filterKey: String, filterFlowType: FilterFlowType) {
        tabNavigator.showChoiceFilter(filterKey, title, filterFlowType)
    }

    fun choiceFilterComplete() {
        tabNavigator.showCompleteChoiceFilter()
    }

    fun completeEventsFilter() {
        tabNavigator.showCompleteEventsFilter()
    }

    fun completeOrganisationsFilter() {
        tabNavigator.showCompleteOrganisationsFilter()
    }

    fun completeVacanciesFilter() {
        tabNavigator.showCompleteVacanciesFilter()
    }

    fun completeTeamNewsFilter() {
        tabNavigator.showCompleteTeamNewsFilter()
    }

    fun completeArticleFilter() {
        tabNavigator.showCompleteArticleFilter()
    }

    fun teamCompetitions(teamId: Long) {
        tabNavigator.showTeamCompetitions(teamId)
    }

    /**
     * Detaches only when the navigator has a root; with a null root the call does nothing, so it
     * can run before any screen is shown.
     */
    fun detach() {
        tabNavigator.navigationRoot?.let(tabNavigator::detach)
    }

}
