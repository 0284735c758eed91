/*
 * Hosts the main screen. Navigators are attached in onStart and detached in onStop, and the
 * activity gives them its fragment manager and container through GlobalNavigationRoot. When it is
 * launched from getEventDetailIntent, it opens that event's detail once. The _isNavigated flag is
 * saved in the instance state so that recreation does not repeat it. Back and up presses both go
 * to the coordinator's back stack.
 */
package ru.norvolin.iac.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import org.jetbrains.anko.internals.AnkoInternals
import org.kodein.di.generic.instance

import ru.norvolin.iac.R
import ru.norvolin.iac.core.base.BaseActivity
import ru.norvolin.iac.navigation.GlobalNavigationRoot
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.navigator.MainNavigator
import ru.norvolin.iac.navigation.navigator.option.OptionNavigator

class MainActivity : BaseActivity(), GlobalNavigationRoot {

    private val _mainCoordinator by instance<MainCoordinator>()
    private val _mainNavigator by instance<MainNavigator>()
    private val _optionNavigator by instance<OptionNavigator>()

    // Keeps the event detail from being opened again after recreation
    private var _isNavigated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is null on a fresh launch, so the flag stays false. After recreation it
        // restores whether the detail was already opened.
        savedInstanceState?.run { _isNavigated = getBoolean(IS_NAVIGATED_KEY) }
        setContentView(R.layout.main)
    }

    override fun onStart() {
        super.onStart()
        _mainNavigator.attach(this)
        _optionNavigator.attach(this)

        (intent.extras?.get(EVENT_ID_EXTRA) as Long?)?.let { eventId ->
            if (!_isNavigated) {
                _mainCoordinator.eventDetail(eventId)
                _isNavigated = true
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_NAVIGATED_KEY, _isNavigated)
    }

    override fun onStop() {
        super.onStop()
        _mainNavigator.detach(this)
        _optionNavigator.detach(this)
    }

    override fun onBackPressed() {
        // super is not called, so the back press is handled only by the coordinator's back stack.
        _mainCoordinator.popBackStack()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override val activity: FragmentActivity
        get() = this

    override fun fragmentManager(): FragmentManager = supportFragmentManager

    override fun containerId(): Int = R.id.mainContainerView

    companion object {
        private const val EVENT_ID_EXTRA = "EVENT_ID_EXTRA"

        private const val IS_NAVIGATED_KEY = "IS_NAVIGATED_KEY"

        /**
         * Stores eventId as a Long extra under EVENT_ID_EXTRA, which matches the Long cast that
         * reads it back in onStart.
         */
        fun getEventDetailIntent(context: Context, eventId: Long): Intent =
            AnkoInternals.createIntent(context, MainActivity::class.java, arrayOf(EVENT_ID_EXTRA to eventId))
    }
}
