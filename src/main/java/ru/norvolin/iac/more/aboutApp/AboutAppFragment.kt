/*
 * Shows the About screen: it inflates the layout, sets the toolbar title and version text, and
 * opens the user agreement or privacy policy through the main coordinator when their text views
 * are tapped. Click streams come from RxBinding, and their subscriptions are added to the base
 * fragment's subscriptions container.
 */
package ru.norvolin.iac.more.aboutApp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.rxkotlin.addTo

import org.kodein.di.generic.instance

import ru.norvolin.iac.R
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option

class AboutAppFragment : BaseFragment() {

    private val _mainCoordinator: MainCoordinator by instance()

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the light status bar color is reapplied after returning from
        // another screen.
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.about_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() returns the view that onCreateView already returned, the same one passed
        // in here.
        val appToolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        initializeToolbar(
            toolbar = appToolbar,
            toolbarTitle = getString(R.string.about__title)
        )

        val versionText = requireView().findViewById<TextView>(R.id.versionView)
        versionText.text = getString(R.string.about__version, "1.10")

        val agreementText = requireView().findViewById<TextView>(R.id.agreementView)
        agreementText
            .clicks()
            .subscribe{
                // The URL is read from resources at click time and handed to showSite.
                showSite(getString(R.string.about__user_agreement_url))
            }
            .addTo(subscriptions)


        val policyText = requireView().findViewById<TextView>(R.id.policyView)
        policyText
            .clicks()
            .subscribe{
                showSite(getString(R.string.about__privacy_policy_url))
            }
            .addTo(subscriptions)
    }

    private fun showSite(site: String) {
        // Navigation is delegated to the coordinator as a Browse option instead of starting an
        // activity here.
        _mainCoordinator.show(
            Option.Browse(site)
        )
    }

}
