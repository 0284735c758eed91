/*
 * Serves as the organisations tab. It inflates tab_organisations, reports ScreenTab.ORGANISATIONS
 * and is a navigation root whose child fragment manager and containerId view receive the screens
 * the injected TabNavigator places here. It registers with that navigator on each start and
 * unregisters on each stop.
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

class OrganisationsTabFragment : BaseFragment(), NavigationTabScreen,
	FragmentNavigationRoot {

	private val tabNavigator: TabNavigator by instance()

	override val screenTab: ScreenTab = ScreenTab.ORGANISATIONS

	/**
	 * Fragments added through this manager are scoped to this tab and are destroyed along with it.
	 */
	override fun fragmentManager(): FragmentManager = childFragmentManager

	override fun containerId(): Int = R.id.containerId

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? = inflater.inflate(R.layout.tab_organisations, container, false)

	override fun onStart() {
		super.onStart()
		tabNavigator.attach(this)
	}

	override fun onStop() {
		super.onStop()
		// Detaching after super.onStop() keeps the navigator from holding this fragment while it
		// is stopped.
		tabNavigator.detach(this)
	}
}
