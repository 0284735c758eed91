/*
 * Runs the registration screen, where the user enters an email address and submits it. Each edit
 * is sent to the view model's registrationData state, and the state it emits is drawn back onto
 * the screen: the registration button is enabled or disabled, and a loader shows while a request
 * is in progress. When the state reaches completion, the screen navigates to email confirmation
 * with the entered address. Errors from the view model go to an error handler, which reaches this
 * screen through the two EmailErrorReceiver methods.
 */
package ru.norvolin.iac.login.registration

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.login_registration.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.delayClicks
import ru.norvolin.iac.common.extensions.view.hideKeyboard
import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.EmailErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.clickableWithoutUnderline
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.extensions.semibold
import ru.norvolin.iac.core.extensions.space
import ru.norvolin.iac.core.handleComplete
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.login.binding.bindPublicServices

// The screen module binds its view model into the fragment's Kodein container
class RegistrationFragment : BaseFragment({
    /**
     * Registered under the internal tag, while the fragment resolves its view model with the
     * public tag.
     */
    bind<RegistrationViewModel>(tag = ViewModelResolution.internal) with provider {
        RegistrationViewModel(instance(), instance(), instance())
    }
}), EmailErrorReceiver {

    // Resolved lazily with the public tag, so this fragment does not get the provider bound above
    // under the internal tag.
    private val _viewModel: RegistrationViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC_REGISTRATION)
    private val _loadViewer: LoadViewer by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.login_registration, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        initializeToolbar(toolbar)
        initializeViews()
        // Every edit clears any email error still shown, then passes the new text into the current
        // state through inputEmail.
        emailEditView.textChanges().subscribe {
            if (emailEditLayout.isErrorEnabled) emailEditLayout.isErrorEnabled = false
            _viewModel.registrationData.send { inputEmail(it.toString()) }
        }.addTo(subscriptions)
        emailEditView.focusChanges().subscribe { hasFocus -> if (!hasFocus) emailEditView.hideKeyboard(requireContext()) }.addTo(subscriptions)
        // An invalid state is sent back as it is, so clicks on an invalid form change nothing;
        // only a valid state is published.
        registrationButton.delayClicks().subscribe { _viewModel.registrationData.send { if (isValid) publish() else this } }.addTo(subscriptions)
        esiaLoginButton.clicks().subscribe { _viewModel.navigateToEsia() }.addTo(subscriptions)
        // The input and complete stages redraw the button and hide the loader, while inProgress
        // only shows the loader. A complete state is drawn here and also passed to handleComplete
        // below.
        _viewModel.registrationData.subscribeBy { state ->
            when (state.stage) {
                BaseInputDataState.Stage.input, BaseInputDataState.Stage.complete -> applyState(state)
                BaseInputDataState.Stage.inProgress -> _loadViewer.show()
            }
        }.addTo(subscriptions)
        // On completion the final state is drawn again before navigating, so the button matches
        // the state when this screen returns.
        _viewModel.registrationData.handleComplete { state ->
            Completable.fromAction {
                applyState(state)
                _viewModel.navigateToEmailConfirm(state.email)
            }
        }.addTo(subscriptions)
        // Errors the view model reports go to the registration error handler, which calls
        // emailEditLayout and errorParentView on this screen.
        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)
    }

    // Valid only while the fragment's view exists, because view!! throws when there is none.
    override fun emailEditLayout(): TextInputLayout = view!!.findViewById(R.id.emailEditLayout)

    override fun errorParentView(): View = view!!.findViewById<FrameLayout>(R.id.containerView)

    private fun initializeViews() {
        // Without LinkMovementMethod, the clickable span added below would not react to taps.
        loginView.movementMethod = LinkMovementMethod.getInstance()
        loginView.text = buildSpannedString {
            append(getString(R.string.login__has_account))
            space()
            // With no context, the login link is left out, and only the prompt and a trailing
            // space are shown.
            context?.let {
                inSpans(
                        ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorAccent)),
                        clickableWithoutUnderline { _viewModel.navigateToLogin() },
                        semibold()
                ) {
                    append(getString(R.string.login__login))
                }
            }
        }

        esiaLoginButton.bindPublicServices()
    }

    // Both branches hide the loader, so leaving the inProgress stage always removes it, whatever
    // the validity.
    private fun applyState(state: RegistrationDataState) {
        if (state.isValid) {
            showEnabledRegistration()
        } else {
            showDisabledRegistration()
        }
    }

    private fun showDisabledRegistration() {
        registrationButton.isEnabled = false
        _loadViewer.hide()
    }

    private fun showEnabledRegistration() {
        registrationButton.isEnabled = true
        _loadViewer.hide()
    }
}
