/*
 * Drives the screen where a user sets a password for an e-mail account, or sets a new one when
 * opened in recreate mode. Arguments built by createArguments carry the e-mail, code and mode.
 * onViewCreated seeds the view model's createPasswordData with them, then feeds typed text and
 * button taps into that same state through send. The state's emissions come back to enable or
 * disable the button, show or hide the loader, and navigate once the state is complete. Every
 * subscription is added to the base class's subscriptions, and view model errors reach the
 * password field through PasswordErrorReceiver.
 */
package ru.norvolin.iac.login.createPassword

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.login__create_password.view.*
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
import ru.norvolin.iac.core.errorHandler.concrete.receiver.PasswordErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.clickableWithoutUnderline
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.extensions.space
import ru.norvolin.iac.core.handleComplete
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.di.screen.ErrorHandlerModule

/**
 * Hands BaseFragment a module that builds the view model from four injected instances, and
 * implements PasswordErrorReceiver so errors can be placed on the views returned below.
 */
class CreatePasswordFragment : BaseFragment({
    // The view model is bound under the internal resolution tag of this screen's scope
    bind<CreatePasswordViewModel>(tag = ViewModelResolution.internal) with provider {
        CreatePasswordViewModel(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}),
    PasswordErrorReceiver
{

    // Shared state holder for the screen: every input below is sent into its createPasswordData,
    // and every render reads from it.
    private val _viewModel: CreatePasswordViewModel by instance(tag = ViewModelResolution.public)

    // Handler picked by the BASIC_CREATE_PASSWORD type; it is connected to the view model at the
    // end of onViewCreated.
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC_CREATE_PASSWORD)
    private val _loadViewer: LoadViewer by instance()

    // Looked up on each call, so it can only be used while the fragment's view exists.
    override fun passwordEditLayout(): TextInputLayout =
        requireView().passwordEditLayout

    override fun errorParentView(): View =
        requireView().containerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.login__create_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fail fast. getString returns null for an absent key, but getBoolean
        // returns false, so the RECREATE_EXTRA line throws only when the whole bundle is null.
        val email = arguments?.getString(EMAIL_EXTRA) ?: throw IllegalStateException()
        val code = arguments?.getString(CODE_EXTRA) ?: throw IllegalStateException()
        val isRecreate = arguments?.getBoolean(RECREATE_EXTRA) ?: throw IllegalStateException()

        initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))

        initializeViews(isRecreate)

        // Initialization is sent before the text subscription exists. textChanges emits the
        // current text on subscribe, so an empty input follows right after initialization.
        _viewModel.createPasswordData
            .send { initialize(email, code, isRecreate) }

        requireView().findViewById<TextInputEditText>(R.id.passwordEditView)
            .textChanges()
            .subscribe {
                // Any shown error is cleared as soon as the user edits. The full text is then
                // forwarded each time, e.g. typing "ab" sends "a" and then "ab".
                if (requireView().findViewById<TextInputLayout>(R.id.passwordEditLayout).isErrorEnabled) {
                    requireView().findViewById<TextInputLayout>(R.id.passwordEditLayout).isErrorEnabled = false
                }
                _viewModel.createPasswordData.send {
                    inputPassword(it.toString())
                }
            }
            .addTo(subscriptions)

        requireView().findViewById<TextInputEditText>(R.id.passwordEditView)
            .focusChanges()
            .subscribe {
                // Only a loss of focus (false) hides the keyboard; gaining focus does nothing.
                if (!it) {
                    requireView().findViewById<TextInputEditText>(R.id.passwordEditView)
                        .hideKeyboard(requireContext())
                }
            }
            .addTo(subscriptions)

        requireView().findViewById<MaterialButton>(R.id.createPasswordButton)
            .delayClicks()
            .subscribe {
                requireView().findViewById<TextInputEditText>(R.id.passwordEditView).hideKeyboard(requireContext())
                // The lambda returns the next state. A valid state is published, while an invalid
                // one is returned unchanged, so the tap then only hides the keyboard.
                _viewModel.createPasswordData.send { if (isValid) publish() else this }
            }
            .addTo(subscriptions)

        _viewModel.createPasswordData
            .subscribeBy {
                // input and complete render the button state, which also hides the loader, and
                // inProgress shows the loader; any other stage is ignored here.
                when (it.stage) {
                    BaseInputDataState.Stage.input,
                    BaseInputDataState.Stage.complete -> applyState(it)
                    BaseInputDataState.Stage.inProgress -> _loadViewer.show()
                    else -> {
                    }
                }
            }
            .addTo(subscriptions)

        _viewModel.createPasswordData
            .handleComplete {
                Completable.fromAction {
                    applyState(it)
                    _viewModel.navigateToCreatePasswordComplete(it.isRecreate)
                }
            }
            .addTo(subscriptions)

        _errorHandler.handleErrors(_viewModel)
            .addTo(subscriptions)
    }

    // The button's enabled state mirrors isValid. Both branches hide the loader, which ends any
    // in-progress display.
    private fun applyState(state: CreatePasswordDataState) {
        if (state.isValid) {
            showEnabledPassword()
        } else {
            showDisabledPassword()
        }
    }

    private fun initializeViews(isRecreate: Boolean) {
        with(requireView()) {
            if (isRecreate) {
                passwordTitleView.text = getString(R.string.login__recreate_password)
                passwordEditLayout.hint = getString(R.string.login__recreate_password_hint)
                createPasswordButton.text = getString(R.string.login__to_finish_registration)
            } else {
                passwordTitleView.text = getString(R.string.login__create_password)
                passwordEditLayout.hint = getString(R.string.login__create_password_hint)
                createPasswordButton.text = getString(R.string.login__to_finish_registration)
            }

            // The terms message is shown only when creating a password, not when recreating it.
            requireView().finishMessageView.isVisible = !isRecreate
        }


        with(requireView().finishMessageView) {
            // Without LinkMovementMethod the clickable spans below would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()

            // Builds part1, the accent-coloured conditions link, "and", the accent-coloured
            // privacy link, then part2, with a space between each piece; each link opens its URL
            // through the view model.
            text = buildSpannedString {
                append(getString(R.string.login__finish_message_part1))

                space()

                // With no context, this link is left out entirely, while the spaces around it
                // remain.
                this@CreatePasswordFragment.context?.let {
                    inSpans(
                        ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorAccent)),
                        clickableWithoutUnderline {
                            _viewModel.navigateToSite(getString(R.string.login__finish_conditions_url))
                        }
                    ) {
                        append(getString(R.string.login__finish_message_conditions))
                    }
                }

                space()
                append(getText(R.string.login__and))
                space()

                this@CreatePasswordFragment.context?.let {
                    inSpans(
                        ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorAccent)),
                        clickableWithoutUnderline {
                            _viewModel.navigateToSite(getString(R.string.login__finish_privacy_policy_url))
                        }
                    ) {
                        append(getString(R.string.login__finish_message_privacy_policy))
                    }
                }

                space()
                append(getString(R.string.login__finish_message_part2))
            }
        }
    }

    private fun showDisabledPassword() {
        requireView().createPasswordButton.isEnabled = false
        _loadViewer.hide()
    }

    private fun showEnabledPassword() {
        requireView().createPasswordButton.isEnabled = true
        _loadViewer.hide()
    }

    companion object {
        /**
         * These keys are shared by createArguments and onViewCreated; renaming one side alone
         * makes onViewCreated throw.
         */
        private const val EMAIL_EXTRA = "EMAIL_EXTRA"
        private const val CODE_EXTRA = "CODE_EXTRA"
        private const val RECREATE_EXTRA = "RECREATE_EXTRA"

        /**
         * Puts all three keys into the bundle that onViewCreated requires, so callers should build
         * the fragment's arguments with it.
         */
        fun createArguments(
            isRecreate: Boolean,
            email: String,
            code: String
        ): Bundle =
            bundleOf(
                RECREATE_EXTRA to isRecreate,
                EMAIL_EXTRA to email,
                CODE_EXTRA to code
            )
    }
}
