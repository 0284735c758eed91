/*
 * Hosts tab screens in a child container under a bottom navigation bar and keeps the bar's
 * selection in step with them. A tap on a new item goes to the tabs coordinator, while a tap on
 * the selected item goes to the tab coordinator's reselect. Whenever a child fragment implementing
 * NavigationTabScreen resumes, the matching menu item is checked. Between onStart and onStop the
 * fragment is attached to the tabs navigator, which can use its child fragment manager and
 * container id, and can show or hide the bar.
 */
package ru.norvolin.iac.main.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.kodein.di.generic.instance

import ru.norvolin.iac.R
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.view.WindowInsetesFrameLayout
import ru.norvolin.iac.navigation.TabsNavigationRoot
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.coordinator.TabsCoordinator
import ru.norvolin.iac.navigation.navigator.TabsNavigator

class TabsFragment: BaseFragment(),
    TabsNavigationRoot {

    private val _tabCoordinator by instance<TabCoordinator>()
    private val _tabsCoordinator by instance<TabsCoordinator>()
    private val _tabsNavigator by instance<TabsNavigator>()

    /**
     * Any child screen that resumes, however it got there, updates the bar's checked item.
     */
    private val callback = object: FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (f is NavigationTabScreen) {
                val itemId = when (f.screenTab) {
                    ScreenTab.EVENTS -> R.id.events
                    ScreenTab.ORGANISATIONS -> R.id.organisations
                    ScreenTab.VACANCIES -> R.id.career
                    ScreenTab.MORE -> R.id.more
                }
                val navigationView = requireView().findViewById<BottomNavigationView>(R.id.navigationView)
                // Checks by position, not by id: ScreenTab.MORE has ordinal 3, so menu item 3 is
                // checked, which matches R.id.more only if the menu lists items in enum order.
                if (itemId != navigationView.selectedItemId) {
                    navigationView.menu
                        .getItem(f.screenTab.ordinal)
                        .isChecked = true
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered non-recursively, so only direct children of childFragmentManager report; it
        // is unregistered in onDestroyView.
        childFragmentManager
            .registerFragmentLifecycleCallbacks(callback, false)

        requireView()
            .findViewById<BottomNavigationView>(R.id.navigationView)
            .setOnNavigationItemSelectedListener {
                // Tapping the item that is already selected counts as a reselect, not a switch.
                if (requireView().findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId == it.itemId) {
                    _tabCoordinator.reselect()
                } else {
                    when(it.itemId) {
                        R.id.career -> _tabsCoordinator.vacancies()
                        R.id.events -> _tabsCoordinator.events()
                        R.id.more -> _tabsCoordinator.more()
                        R.id.organisations -> _tabsCoordinator.organisations()
                    }
                }

                // Returning true lets the bar show the tapped item as selected.
                true
            }
    }

    override fun onStart() {
        super.onStart()
        _tabsNavigator.attach(this)
    }

    override fun onStop() {
        super.onStop()
        _tabsNavigator.detach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        childFragmentManager
            .unregisterFragmentLifecycleCallbacks(callback)
    }

    override fun showNavigationView() {
        // Does nothing if the fragment is not attached to a context.
        context?.let {
            val layoutParams =
                requireView().findViewById<WindowInsetesFrameLayout>(R.id.containerView).layoutParams as ViewGroup.MarginLayoutParams
            // The bottom margin leaves room for the bar; hiding sets it to zero so the content
            // fills that space.
            layoutParams.bottomMargin = it.resources.getDimensionPixelOffset(R.dimen.view_offset_extra_huge)
            // Reassigning layoutParams makes the view apply the changed margin.
            requireView().findViewById<WindowInsetesFrameLayout>(R.id.containerView)
                .layoutParams = layoutParams

            requireView().findViewById<BottomNavigationView>(R.id.navigationView)
                .visibility = View.VISIBLE
        }
    }

    override fun hideNavigationView() {
        context?.let {
            val layoutParams =
                requireView().findViewById<WindowInsetesFrameLayout>(R.id.containerView).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 0
            requireView().findViewById<WindowInsetesFrameLayout>(R.id.containerView)
                .layoutParams = layoutParams

            requireView().findViewById<BottomNavigationView>(R.id.navigationView)
                .visibility = View.GONE
        }
    }

    /**
     * Tab screens live in this fragment's child manager and are placed into containerView.
     */
    override fun fragmentManager(): FragmentManager = childFragmentManager

    override fun containerId(): Int = R.id.containerView
}
