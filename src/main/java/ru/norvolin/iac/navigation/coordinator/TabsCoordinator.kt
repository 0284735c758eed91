/*
 * Switches between the four tabs and keeps the navigation tab's visibility in step with
 * TabCoordinator's stream, which it subscribes to once when built. Each switch first detaches the
 * inner tab root, then selects the tab, then opens that section's start screen.
 */
package ru.norvolin.iac.navigation.coordinator

import ru.norvolin.iac.navigation.navigator.TabsNavigator

class TabsCoordinator(
        private val tabsNavigator: TabsNavigator,
        private val tabCoordinator: TabCoordinator
) {

    init {
        tabCoordinator.changeTabVisible.subscribe({
            if (it){
                tabsNavigator.showNavigationTab()
            } else {
                tabsNavigator.hideNavigationTab()
            }
        })
    }

    /**
     * The inner tab stack gets the back press first; only when it pops nothing does the tabs
     * navigator try.
     */
    fun popBackStack(): Boolean {
        return when {
            tabCoordinator.popBackStack() -> true
            else -> tabsNavigator.popBackStack()
        }
    }

    fun start(){
        events()
    }

    /**
     * Selects the events tab without detaching or starting it, so the caller chooses the inner
     * screen.
     */
    fun eventsTab() {
        tabsNavigator.showEvents()
    }

    fun events() {
        tabCoordinator.detach()
        tabsNavigator.showEvents()
        tabCoordinator.startEvents()
    }

    fun organisations() {
        tabCoordinator.detach()
        tabsNavigator.showOrganisations()
        tabCoordinator.startOrganisations()
    }

    fun vacancies() {
        tabCoordinator.detach()
        tabsNavigator.showCareer()
        tabCoordinator.startVacancies()
    }

    fun more() {
        tabCoordinator.detach()
        tabsNavigator.showMore()
        tabCoordinator.startMore()
    }

    fun detach(){
        tabsNavigator.navigationRoot?.let(tabsNavigator::detach)
    }

}
