/*
 * Splash screen activity that serves as its own navigation root: when it is created it asks the
 * root coordinator to complete the splash step, and it keeps the splash navigator bound to it only
 * while it is started.
 */
package ru.norvolin.iac.splash

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.base.BaseActivity
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.navigation.ActivityNavigationRoot
import ru.norvolin.iac.navigation.coordinator.RootCoordinator
import ru.norvolin.iac.navigation.navigator.SplashNavigator

class SplashActivity : BaseActivity(), ActivityNavigationRoot {

    override val activity: FragmentActivity get() = this

    private val rootCoordinator: RootCoordinator by instance<RootCoordinator>()
    private val splashNavigator: SplashNavigator by instance<SplashNavigator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The splash completion subscription is added to the base class's subscriptions container
        // instead of being held here.
        rootCoordinator.completeSplash().subscribeBy().addTo(subscriptions)
    }

    override fun onStart() {
        super.onStart()

        // Attach here and detach in onStop, so that the navigator only acts on this activity while
        // it is visible.
        splashNavigator.attach(this)
    }

    override fun onStop() {
        super.onStop()

        splashNavigator.detach(this)
    }
}
