/*
 * Switches among four tab fragments shown in one container. Each fragment, once created, stays in
 * the fragment manager under a fixed tag. The fragment on screen is detached, not removed, so it
 * can be attached again later. A switch goes on the back stack under the target tag whenever a
 * fragment was already showing. Back navigation is handed to fragmentManagerPopBackStack.
 */
package ru.norvolin.iac.navigation.navigator

import androidx.fragment.app.Fragment

import ru.norvolin.iac.main.tabs.concrete.EventsTabFragment
import ru.norvolin.iac.main.tabs.concrete.MoreTabFragment
import ru.norvolin.iac.main.tabs.concrete.OrganisationsTabFragment
import ru.norvolin.iac.main.tabs.concrete.VacanciesTabFragment
import ru.norvolin.iac.navigation.BaseNavigator
import ru.norvolin.iac.navigation.TabsNavigationRoot
import ru.norvolin.iac.navigation.fragmentManagerPopBackStack

class TabsNavigator : BaseNavigator<TabsNavigationRoot>() {
    fun showEvents() = showTabFragment(EventsTabFragment(), EVENTS_TAG)

    fun showOrganisations() = showTabFragment(OrganisationsTabFragment(), ORGANISATIONS_TAG)

    fun showCareer() = showTabFragment(VacanciesTabFragment(), CAREER_TAG)

    fun showMore() = showTabFragment(MoreTabFragment(), MORE_TAG)

    override fun popBackStack() = fragmentManagerPopBackStack()

    fun showNavigationTab() = execute {
        it.showNavigationView()
    }

    fun hideNavigationTab() = execute {
        it.hideNavigationView()
    }

    /**
     * A new fragment is built on every call, but it is only added when no fragment with this tag
     * exists yet; otherwise the tagged one is reused.
     */
    private fun showTabFragment(fragment: Fragment, tag: String) = execute {
        val currentFragment = it.fragmentManager().findFragmentById(it.containerId())
        val tagFragment = it.fragmentManager().findFragmentByTag(tag)

        if (tagFragment != null) {
            // Choosing the tab already on screen does nothing, so no empty entry is pushed onto
            // the back stack.
            if (tagFragment.tag != currentFragment?.tag) {
                val transaction = it.fragmentManager().beginTransaction()
                currentFragment?.let(transaction::detach)
                transaction.attach(tagFragment)
                transaction.addToBackStack(tag)
                transaction.commit()
            }
        } else {
            val transaction = it.fragmentManager().beginTransaction()
            transaction.add(it.containerId(), fragment, tag)

            // When the container is empty, as for the first tab shown, the add is not put on the
            // back stack, so popping cannot undo it.
            currentFragment?.let {
                transaction.detach(currentFragment)
                transaction.addToBackStack(tag)
            }

            transaction.commit()
        }
    }

    companion object {
        private const val EVENTS_TAG = "EVENTS"
        private const val ORGANISATIONS_TAG = "ORGANISATIONS"
        private const val CAREER_TAG = "CAREER"
        private const val MORE_TAG = "MORE"
    }
}
