/*
 * Serves as the events tab and as a root for nested navigation. It inflates the tab layout and
 * reports ScreenTab.EVENTS. It also hands the injected TabNavigator its child fragment manager and
 * the eventsContainer id, so screens opened in this tab go inside it. The navigator can use this
 * tab only while it is started.
 */
package ru.norvolin.iac.main.tabs.concrete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import org.kodein.di.generic.instance
import ru.norvolin.iac.R
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.main.tabs.NavigationTabScreen
import ru.norvolin.iac.main.tabs.ScreenTab
import ru.norvolin.iac.navigation.FragmentNavigationRoot
import ru.norvolin.iac.navigation.navigator.TabNavigator

class EventsTabFragment : BaseFragment(), NavigationTabScreen,
	FragmentNavigationRoot {

	/**
	 * Resolved lazily through Kodein's instance() delegate on first access, which happens in
	 * onStart.
	 */
	private val tabsNavigator: TabNavigator by instance()

	override val screenTab: ScreenTab = ScreenTab.EVENTS

	/**
	 * The child manager is returned so that fragments added through this root are nested under
	 * this tab rather than in the activity's manager.
	 */
	override fun fragmentManager(): FragmentManager = childFragmentManager

	override fun containerId(): Int = R.id.eventsContainer

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? = inflater.inflate(R.layout.tab_events, container, false)

	override fun onStart() {
		super.onStart()
		// Attach runs after super.onStart(), so the navigator only gets a started fragment, and
		// detach in onStop undoes it.
		tabsNavigator.attach(this)
	}

	override fun onStop() {
		super.onStop()
		tabsNavigator.detach(this)
	}
}
