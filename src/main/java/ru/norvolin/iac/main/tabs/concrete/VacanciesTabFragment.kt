/*
 * Serves as the vacancies tab. It inflates tab_career, reports ScreenTab.VACANCIES and acts as a
 * navigation root for the injected TabNavigator. That navigator receives its child fragment
 * manager and containerId. Attachment to the navigator is limited to the span between onStart and
 * onStop.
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

class VacanciesTabFragment : BaseFragment(), NavigationTabScreen,
	FragmentNavigationRoot {

	private val tabNavigator: TabNavigator by instance()

	override val screenTab: ScreenTab = ScreenTab.VACANCIES

	override fun fragmentManager(): FragmentManager = childFragmentManager

	override fun containerId(): Int = R.id.containerId

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? = inflater.inflate(R.layout.tab_career, container, false)

	override fun onStart() {
		super.onStart()
		tabNavigator.attach(this)
	}

	override fun onStop() {
		super.onStop()
		tabNavigator.detach(this)
	}
}
