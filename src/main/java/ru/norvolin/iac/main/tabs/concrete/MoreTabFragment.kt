/*
 * Serves as the "more" tab. It inflates tab_more, reports ScreenTab.MORE and acts as a navigation
 * root for the injected TabNavigator. It offers its child fragment manager and a container id, and
 * attaches itself to the navigator only from onStart until onStop.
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

class MoreTabFragment : BaseFragment(), NavigationTabScreen,
	FragmentNavigationRoot {

	private val tabNavigator: TabNavigator by instance()

	override val screenTab: ScreenTab = ScreenTab.MORE

	override fun fragmentManager(): FragmentManager = childFragmentManager

	/**
	 * The child manager looks this id up inside this fragment's view, so tab_more must contain a
	 * view with the containerId id.
	 */
	override fun containerId(): Int = R.id.containerId

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? = inflater.inflate(R.layout.tab_more, container, false)

	override fun onStart() {
		super.onStart()
		// Registered on every start; the matching detach in onStop keeps calls paired across
		// repeated start and stop cycles.
		tabNavigator.attach(this)
	}

	override fun onStop() {
		super.onStop()
		tabNavigator.detach(this)
	}
}
