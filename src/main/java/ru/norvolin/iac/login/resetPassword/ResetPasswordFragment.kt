/*
 * Runs the password reset screen, where the user types an email. Text edits and clicks on the next
 * button become updates sent to the view model's resetPasswordData. States coming back from it
 * show the loader or set whether the button is enabled. When a completed state arrives, the
 * fragment applies it and asks the view model to navigate to email confirmation with that state's
 * email. Every subscription is added to subscriptions, and the error handler reaches the email
 * field and container through the EmailErrorReceiver methods.
 */
package ru.norvolin.iac.login.resetPassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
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
import ru.norvolin.iac.core.errorHandler.concrete.receiver.EmailErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.handleComplete
import ru.norvolin.iac.core.interaction.ResetPasswordInteractor
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator

/**
 * The view model is bound here under the internal tag, while the field below asks for the public
 * tag, so ViewModelResolution links the two.
 */
class ResetPasswordFragment : BaseFragment({
    bind<ResetPasswordViewModel>(tag = ViewModelResolution.internal) with provider {
        ResetPasswordViewModel(
            instance<CompositeValidator>(),
            instance<ResetPasswordInteractor>(),
            instance<LoginCoordinator>()
        )
    }
}), EmailErrorReceiver {

    private val _viewModel by instance<ResetPasswordViewModel>(ViewModelResolution.public)

    private val _errorHandler by instance<ErrorHandler>(ErrorHandlerModule.ErrorHandlerType.BASIC_REGISTRATION)

    private val _loadViewer by instance<LoadViewer>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.login__reset_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))
        requireView().findViewById<TextInputEditText>(R.id.emailEditView)
            .textChanges()
            .subscribe {
                // Clears a shown error as soon as the text changes, so a message from an earlier
                // attempt does not stay over new input.
                if (requireView().findViewById<TextInputLayout>(R.id.emailEditLayout).isErrorEnabled) {
                    requireView().findViewById<TextInputLayout>(R.id.emailEditLayout).isErrorEnabled = false
                }
                // Each change sends the whole current text, not just the edit, to inputEmail.
                _viewModel.resetPasswordData.send { inputEmail(it.toString()) }
            }
            .addTo(subscriptions)
        requireView().findViewById<MaterialButton>(R.id.nextButton)
            .clicks()
            .subscribe { _viewModel.resetPasswordData.send { if (isValid) publish() else this } }
            .addTo(subscriptions)
        _viewModel.resetPasswordData.subscribeBy {
            when(it.stage) {
                // The inProgress stage shows the loader, input and complete both go to applyState,
                // and any other stage is ignored here.
                BaseInputDataState.Stage.inProgress -> _loadViewer.show()
                BaseInputDataState.Stage.input, BaseInputDataState.Stage.complete -> applyState(it)
                else -> Unit
            }
        }.addTo(subscriptions)
        // The completed state is handled apart from the subscription above: the Completable first
        // applies the final state, then navigates with the email held in it.
        _viewModel.resetPasswordData.handleComplete {
            Completable.fromAction {
                applyState(it)
                _viewModel.navigateToEmailConfirm(it.email)
            }
        }.addTo(subscriptions)
        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)
    }

    // Button enablement depends only on isValid, and both branches hide the loader, so applying
    // any state ends loading.
    private fun applyState(state: ResetPasswordDataState) {
        with (state) {
            if (isValid) showEnabledState() else showDisabledState()
        }
    }

    private fun showDisabledState() {
        requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = false
        _loadViewer.hide()
    }

    private fun showEnabledState() {
        requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = true
        _loadViewer.hide()
    }

    // These receiver methods give the error handler the container that hosts error display and the
    // email layout whose error flag the text listener clears.
    override fun errorParentView(): View = requireView().findViewById<LinearLayout>(R.id.containerView)

    override fun emailEditLayout(): TextInputLayout = requireView().findViewById(R.id.emailEditLayout)
}
