/*
 * Shows the start-of-login screen with a registration button, a line of text ending in a clickable
 * login link, and a skip item in the options menu. Clicks are sent to the login or root
 * coordinator. Skip selections go through the _onMenuClick subject, so onOptionsItemSelected only
 * emits and the subscription made in onViewCreated does the throttling. Every Rx subscription is
 * added to the base fragment's subscriptions.
 */
package ru.norvolin.iac.login.start

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.kodein.di.generic.instance
import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.common.extensions.rx.onNext
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.extensions.clickableWithoutUnderline
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.extensions.semibold
import ru.norvolin.iac.core.extensions.space
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator
import ru.norvolin.iac.navigation.coordinator.RootCoordinator

class StartLoginFragment: BaseFragment() {
    private val _rootCoordinator: RootCoordinator by instance()
    private val _loginCoordinator: LoginCoordinator by instance()
    /**
     * Turns menu selections into a stream so that repeated skip taps can be throttled before they
     * reach the root coordinator.
     */
    private val _onMenuClick = PublishSubject.create<Unit>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.login__start, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).run {
            initializeToolbar(this, null, false)
        }
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the skip item
        // would never be shown.
        setHasOptionsMenu(true)
        requireView().findViewById<MaterialButton>(R.id.registrationButton)
            .clicks()
            .subscribe {
                _loginCoordinator.registration()
            }
            .addTo(subscriptions)

        requireView().findViewById<TextView>(R.id.loginView).run {
            // LinkMovementMethod is what lets the clickable span inside this TextView receive
            // taps; without it the login text would only be styled.
            movementMethod = LinkMovementMethod.getInstance()
            this.text = buildSpannedString {
                append(getString(R.string.login__has_account))
                space()
                // The login link is only added while the fragment is attached to a context
                this@StartLoginFragment.context?.let {
                    // The three spans cover only the text appended inside the block, so the
                    // leading "has account" text keeps its default style and is not clickable.
                    inSpans(
                        ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorAccent)),
                        clickableWithoutUnderline {
                            _loginCoordinator.login()
                        },
                        semibold()
                    ) {
                        append(getString(R.string.login__login))
                    }
                }
            }
        }

        // throttleFirst passes the first skip tap and drops later ones for one second on the main
        // scheduler. For example, taps at 0 ms and 400 ms give one skipLogin call, and a tap at
        // 1200 ms gives a second.
        _onMenuClick
            .throttleFirst(1, TimeUnit.SECONDS, RxSchedulers.main())
            .subscribeBy(onNext = {
                _rootCoordinator.skipLogin()
            })
            .addTo(subscriptions)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.skip_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the skip item as handled; any other item returns false so normal
        // menu processing continues.
        return if (item.itemId == R.id.skip) {
            _onMenuClick.onNext()
            true
        } else {
            false
        }
    }
}
