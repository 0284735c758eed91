/*
 * Runs the login screen. Clicks and text changes from the email and password fields are pushed
 * into the view model's loginData. Each state it emits is mapped back to the UI: the login button
 * is enabled or disabled, and the loader is shown or hidden. A completed state triggers navigation
 * to the main screen. View model errors go through an error handler, which finds the container and
 * input layouts through the LoginErrorReceiver methods. Every Rx subscription is added to the
 * fragment's subscriptions.
 */
package ru.norvolin.iac.login.viewer

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.login.LoginErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.clickableWithoutUnderline
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.extensions.semibold
import ru.norvolin.iac.core.extensions.space
import ru.norvolin.iac.core.handleComplete
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.login.binding.bindPublicServices

class LoginViewerFragment : BaseFragment({
    /**
     * Registers the view model under the internal tag with a provider, so each lookup builds a new
     * instance from four injected dependencies; the fragment itself reads it through the public
     * tag.
     */
    bind<LoginViewerViewModel>(tag = ViewModelResolution.internal) with provider {
        LoginViewerViewModel(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}), LoginErrorReceiver {

    //region Properties

    internal val _viewModel: LoginViewerViewModel by instance(ViewModelResolution.public)

    // The BASIC_LOGIN variant is picked by tag from the handlers that ErrorHandlerModule can bind.
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC_LOGIN)
    private val _loadViewer: LoadViewer by instance()

    //endregion Properties

    //region Overrides

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(
        R.layout.login__viewer,
        container,
        false
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The base call must run first, then the toolbar and static views are set up, and only
        // then are the Rx streams subscribed.
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))

        initializeViews()

        // RX
        requireView().findViewById<MaterialButton>(R.id.loginButton)
            .clicks()
            .subscribe { _viewModel.loginData.send { publish() } }
            .addTo(subscriptions)

        // RxBinding's textChanges emits the current text as soon as it is subscribed, so the view
        // model receives the field's initial value right away, before the user types.
        requireView().findViewById<TextInputEditText>(R.id.emailEditView)
            .textChanges()
            .subscribe {
                with(requireView()) {
                    // A validation error shown on the layout is cleared on the first edit, so the
                    // user is not left looking at a stale message while typing.
                    if (findViewById<TextInputLayout>(R.id.emailEditLayout).isErrorEnabled) {
                        findViewById<TextInputLayout>(R.id.emailEditLayout).isErrorEnabled = false
                    }
                }

                _viewModel.loginData.send { inputEmail(it.toString()) }
            }.addTo(subscriptions)

        // Mirrors the email stream: it clears the password layout's error and forwards the new
        // text.
        requireView().findViewById<TextInputEditText>(R.id.passwordEditView)
            .textChanges()
            .subscribe {
                with(requireView()) {
                    if (findViewById<TextInputLayout>(R.id.passwordEditLayout).isErrorEnabled) {
                        findViewById<TextInputLayout>(R.id.passwordEditLayout).isErrorEnabled =
                            false
                    }
                }

                _viewModel.loginData.send { inputPassword(it.toString()) }
            }.addTo(subscriptions)

        requireView().findViewById<TextView>(R.id.forgetPasswordView)
            .clicks()
            .subscribe { _viewModel.navigateToResetPassword() }
            .addTo(subscriptions)

        requireView().findViewById<MaterialButton>(R.id.esiaLoginButton)
            .clicks()
            .subscribe { _viewModel.navigateToEsia() }
            .addTo(subscriptions)

        _viewModel.loginData
            .subscribeBy(
                onNext = {
                    when (it.stage) {
                        // Input and complete states both refresh the button and hide the loader,
                        // inProgress shows the loader, and any other stage is ignored.
                        BaseInputDataState.Stage.input,
                        BaseInputDataState.Stage.complete -> applyState(it)
                        BaseInputDataState.Stage.inProgress -> showLoading()
                        else -> Unit
                    }
                }
            )
            .addTo(subscriptions)

        _viewModel
            .loginData
            .handleComplete {
                // The state is applied before navigating, so the loader is hidden and the button
                // reflects the final validity before the screen changes.
                Completable.fromAction {
                    applyState(it)
                    _viewModel.navigateToMain()
                }
            }
            .addTo(subscriptions)

        // View model errors are routed through the BASIC_LOGIN handler for as long as the
        // subscriptions live.
        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)
    }

    override fun onStop() {
        super.onStop()

        // On stop, the soft keyboard is hidden using the container's window token; flag 0 requests
        // no special hiding behaviour.
        val inputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            requireView().findViewById<LinearLayout>(R.id.containerView).windowToken,
            0
        )
    }

    // These three overrides give the error handler the container and the two input layouts that it
    // marks with errors.
    override fun errorParentView() = requireView().findViewById<LinearLayout>(R.id.containerView)

    override fun emailEditLayout() =
        requireView().findViewById<TextInputLayout>(R.id.emailEditLayout)

    override fun passwordEditLayout() =
        requireView().findViewById<TextInputLayout>(R.id.passwordEditLayout)

    //endregion Overrides

    //region Misc

    private fun initializeViews() {
        //region esiaLoginButton

        requireView().findViewById<MaterialButton>(R.id.esiaLoginButton).bindPublicServices()

        //endregion esiaLoginButton

        //region registrationView

        requireView().findViewById<TextView>(R.id.registrationView).apply {
            // Without LinkMovementMethod, the ClickableSpan added below would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Holds the plain prefix plus one space; the styled register link is appended after it
        // only when a context exists.
        val registrationView = SpannableStringBuilder().apply {
            append(getString(R.string.login__has_not_account))
            space()
        }

        // The "register" link is only appended when a context is available
        context?.let {
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorAccent))

            val clickableSpan = registrationView.clickableWithoutUnderline { _viewModel.navigateToRegistration() }

            val boldSpan = registrationView.semibold()

            registrationView.apply {
                // The start offset is taken before the append so the spans cover only the link
                // text; for example, a 20-character prefix and a 15-character link give spans over
                // [20, 35).
                val start = length

                append(getString(R.string.login__to_register))

                // INCLUSIVE_EXCLUSIVE means text inserted at the start of the range would take the
                // style, while text inserted at its end would not.
                setSpan(colorSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(clickableSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(boldSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        // Wrapping the builder in SpannedString hands the TextView a non-editable copy of the text
        // and its spans.
        requireView().findViewById<TextView>(R.id.registrationView).text =
            SpannedString(registrationView)

        //endregion registrationView
    }

    internal fun applyState(state: LoginDataState) {
        // Whichever branch runs, the loader is hidden, so both paths also end any loading
        // indication.
        if (state.isValid) {
            showEnabledLogin()
        } else {
            showDisabledLogin()
        }
    }

    private fun showDisabledLogin() {
        requireView().findViewById<MaterialButton>(R.id.loginButton).apply {
            isEnabled = false
        }

        _loadViewer.hide()
    }

    private fun showEnabledLogin() {
        requireView().findViewById<MaterialButton>(R.id.loginButton).apply {
            isEnabled = true
        }

        _loadViewer.hide()
    }

    // Called for the inProgress stage; the loader stays visible until the next input or complete
    // state hides it.
    private fun showLoading() = _loadViewer.show()

    //endregion Misc
}
