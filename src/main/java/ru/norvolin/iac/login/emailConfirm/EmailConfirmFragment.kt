/*
 * Runs the email confirmation-code screen. It reads the email and a recreate flag from the
 * fragment arguments, then sends code edits and button clicks to EmailConfirmViewModel as state
 * updates through send. It renders the streams that come back: emailConfirmData drives the loader
 * and the next button, resendCodeData drives the loader while a code is resent, and timer rewrites
 * the resend label. When confirmation completes, the screen navigates to password creation with
 * the email, code and flag. Every subscription is added to the base class's subscriptions
 * container, and errors go through a verify-code error handler.
 */
package ru.norvolin.iac.login.emailConfirm

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.apache.commons.lang3.time.DurationFormatUtils
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.threeten.bp.Duration

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.delayClicks
import ru.norvolin.iac.common.extensions.view.hideKeyboard
import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.CodeErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.clickableWithoutUnderline
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.extensions.space
import ru.norvolin.iac.core.handleComplete
import ru.norvolin.iac.core.interaction.EmailConfirmInteractor
import ru.norvolin.iac.core.interaction.RegistrationInteractor
import ru.norvolin.iac.core.interaction.ResetPasswordInteractor
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator

/**
 * The module passed to BaseFragment builds a new EmailConfirmViewModel from five injected
 * dependencies under the internal tag, while the fragment reads its view model under the public
 * tag.
 */
class EmailConfirmFragment : BaseFragment({
    bind<EmailConfirmViewModel>(tag = ViewModelResolution.internal) with provider {
        val interactor: EmailConfirmInteractor = instance()
        val validator: CompositeValidator = instance()
        val registrationInteractor: RegistrationInteractor = instance()
        val coordinator: LoginCoordinator = instance()
        val resetPasswordInteractor: ResetPasswordInteractor = instance()
        EmailConfirmViewModel(interactor, validator, registrationInteractor, coordinator, resetPasswordInteractor)
    }
}), CodeErrorReceiver {

    companion object {

        private const val EMAIL_EXTRA: String = "EMAIL_EXTRA"
        private const val RECREATE_EXTRA: String = "RECREATE_EXTRA"

        /**
         * Callers should build the fragment arguments with this, because onViewCreated throws when
         * the email key is missing.
         */
        fun makeBundle(email: String, isRecreate: Boolean): Bundle =
            bundleOf(EMAIL_EXTRA to email, RECREATE_EXTRA to isRecreate)
    }

    internal val _viewModel: EmailConfirmViewModel by instance(tag = ViewModelResolution.public)
    // The handler is resolved with the BASIC_VERIFY_CODE type. Through CodeErrorReceiver, this
    // fragment supplies the code field layout and the container view by way of the two overrides
    // below.
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC_VERIFY_CODE)
    private val _loadViewer: LoadViewer by instance()

    override fun codeEditLayout(): TextInputLayout = requireView().findViewById<TextInputLayout>(R.id.codeEditLayout)

    override fun errorParentView(): View = requireView().findViewById<LinearLayout>(R.id.containerView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.login__email_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getString returns null when the key is absent, so a fragment created without makeBundle
        // fails here. For isRecreate, getBoolean falls back to false, so only a null arguments
        // Bundle reaches that throw.
        val email = arguments?.getString(EMAIL_EXTRA) ?: throw IllegalStateException("Illegal email")
        val isRecreate =
            arguments?.getBoolean(RECREATE_EXTRA, false) ?: throw IllegalStateException("Illegal isRecreate")

        // initialize is sent before any subscription exists, so the state already holds the email
        // and flag when the first inputCode arrives.
        _viewModel.emailConfirmData.send { initialize(email, isRecreate) }

        initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))

        initializeViews()

        // textChanges emits the field's current text as soon as it is subscribed, so an inputCode
        // with the existing content, often empty, is sent right after initialize.
        requireView().findViewById<TextInputEditText>(R.id.codeEditView)
            .textChanges()
            .subscribe {
                // The error from an earlier failed check is cleared as soon as the user edits the
                // code.
                val codeEditLayout = requireView().findViewById<TextInputLayout>(R.id.codeEditLayout)
                if (codeEditLayout.isErrorEnabled) {
                    codeEditLayout.isErrorEnabled = false
                }
                _viewModel.emailConfirmData.send { inputCode(it.toString()) }
            }
            .addTo(subscriptions)

        requireView().findViewById<TextInputEditText>(R.id.codeEditView)
            .focusChanges()
            .subscribe {
                // The keyboard is hidden only when the field loses focus, not when it gains it.
                if (!it) requireView().findViewById<TextInputEditText>(R.id.codeEditView).hideKeyboard(requireContext())
            }
            .addTo(subscriptions)

        // Each click that passes delayClicks sends publish, which starts the confirmation.
        requireView().findViewById<MaterialButton>(R.id.nextButton)
            .delayClicks()
            .subscribe {
                _viewModel.emailConfirmData.send { publish() }
            }
            .addTo(subscriptions)

        _viewModel
            .emailConfirmData
            .subscribeBy(onNext = {
                when (it.stage) {
                    // The input and complete stages both hide the loader and enable the next
                    // button only when the state is valid. The inProgress stage only shows the
                    // loader.
                    BaseInputDataState.Stage.input ->
                        showContent(it.isValid)
                    BaseInputDataState.Stage.inProgress ->
                        showLoading()
                    BaseInputDataState.Stage.complete ->
                        showContent(it.isValid)
                }
            })
            .addTo(subscriptions)

        // The returned Completable runs when confirmation completes. It restores the content first
        // and then navigates, passing the email, code and flag from that final state.
        _viewModel.emailConfirmData.handleComplete {
            Completable.fromAction {
                showContent(it.isValid)

                _viewModel.navigateToCreatePassword(it.email, it.code, it.isRecreate)
            }
        }.addTo(subscriptions)

        _viewModel
            .resendCodeData
            .subscribeBy(onNext = {
                when (it.stage) {
                    // The loader is visible only while a resend is in progress.
                    ResendCodeDataState.Stage.await,
                    ResendCodeDataState.Stage.complete ->
                        _loadViewer.hide()
                    ResendCodeDataState.Stage.inProgress ->
                        _loadViewer.show()
                }
            })
            .addTo(subscriptions)

        _viewModel
            .timer
            .subscribeBy(onNext = {
                showTimer(it.leftTime)
            })
            .addTo(subscriptions)

        // This subscribes the error handler to the view model, and it is disposed together with
        // the other subscriptions.
        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)
    }

    private fun initializeViews() {

        // This read can return null, but onViewCreated has already checked that the email exists.
        val email = arguments?.getString(EMAIL_EXTRA)

        requireView().findViewById<TextView>(R.id.emailView).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.emailView).text = SpannableStringBuilder().apply {
            append(getString(R.string.login__email_confirm_message))
            space()
            context?.let {
                val span = ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorTextPrimary))
                // startIndex is taken before the email is appended, so the colour span covers
                // exactly the email. For example, a 10-character message plus a space gives 11,
                // and a 9-character email gives a span from 11 to 20. Without a context, the email
                // is left out entirely.
                val startIndex = length
                append(email)
                setSpan(span, startIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }.run { SpannedString(this) }

        // LinkMovementMethod is needed so the clickable span that showTimer adds receives taps.
        requireView().findViewById<TextView>(R.id.resendCodeView).movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<TextInputEditText>(R.id.codeEditView).gravity = Gravity.CENTER
    }

    private fun showLoading() {
        _loadViewer.show()
    }

    // This is internal because the handleComplete callback calls it. It hides the loader whether
    // or not the button ends up enabled.
    internal fun showContent(enabledConfirm: Boolean) {
        _loadViewer.hide()
        requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = enabledConfirm
    }

    private fun showTimer(time: Duration) {
        requireView().findViewById<TextView>(R.id.resendCodeView).text =
            if (time > Duration.ZERO) {
                SpannableStringBuilder().apply {
                    append(getString(R.string.login__email_confirm_resend))
                    space()
                    append(DurationFormatUtils.formatDuration(time.toMillis(), "m:ss"))
                }.run { SpannedString(this) }
            } else {
                SpannableStringBuilder().apply {
                    context?.let {
                        val colorAccent = ContextCompat.getColor(it, R.color.colorAccent)
                        // Both spans cover the same range, so the resend text is drawn in the
                        // accent colour and each tap sends resend.
                        val spanArray = arrayOf(
                            ForegroundColorSpan(colorAccent),
                            clickableWithoutUnderline {
                                _viewModel.resendCodeData.send { resend() }
                            }
                        )

                        // If there is no context, the builder stays empty and the label is blank.
                        val startIndex = length
                        append(getString(R.string.login__email_confirm_resend_code))
                        spanArray.forEach { span ->
                            setSpan(span, startIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }.run { SpannedString(this) }
            }
    }
}
