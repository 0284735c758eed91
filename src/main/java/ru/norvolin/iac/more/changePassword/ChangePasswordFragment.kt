/*
 * Runs the change-password screen: text typed into three password fields is pushed into the view
 * model's changePasswordData state, and the fragment observes that state to hide or show a loader,
 * refresh the menu action and navigate once the change completes. Each state emission calls
 * applyState, which invalidates the options menu, so onCreateOptionsMenu re-reads
 * currentValue.isValid to enable the action. Tapping the action publishes the state only when it
 * is valid. Errors go through the error handler, which reaches the input layouts and the container
 * view through the ChangePasswordErrorReceiver overrides.
 */
package ru.norvolin.iac.more.changePassword

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.showKeyboard
import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.changePassword.ChangePasswordErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.di.screen.ErrorHandlerModule

class ChangePasswordFragment : BaseFragment({

    /**
     * The view model is bound in this fragment's own module with a provider, so each resolution
     * builds a new one from four injected dependencies.
     */
    bind<ChangePasswordViewModel>(tag = ViewModelResolution.internal) with provider {
        ChangePasswordViewModel(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}), ChangePasswordErrorReceiver {

    // Read through the public tag, while the binding above uses the internal tag.
    private val _viewModel: ChangePasswordViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(
        ErrorHandlerModule.ErrorHandlerType.BASIC_CHANGE_PASSWORD
    )

    private val _loadViewer: LoadViewer by instance()


    // Runs on every resume, so the light status bar colour is restored whenever the user comes
    // back to this screen.
    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile__details__change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(
            view.findViewById<Toolbar>(R.id.toolbar),
            getString(R.string.profile__details__change_password_title),
            true,
            R.drawable.ic_close
        )
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked, and
        // the change action would not appear.
        setHasOptionsMenu(true)

        // Focuses the old-password field and opens the keyboard as soon as the screen is shown.
        requireView().findViewById<TextInputEditText>(R.id.oldPasswordEditView).showKeyboard(requireContext())

        // RxBinding's textChanges emits the current text on subscribe, so each field pushes its
        // starting text into the state before any typing.
        val oldPasswordChanges = requireView().findViewById<TextInputEditText>(R.id.oldPasswordEditView).textChanges().share()
        val newPasswordInput = requireView().findViewById<TextInputEditText>(R.id.newPasswordEditView).textChanges().share()
        val repeatPasswordChanges = requireView().findViewById<TextInputEditText>(R.id.repeatPasswordEditView).textChanges().share()
        oldPasswordChanges
            .subscribe {
                // Any edit clears an error the error handler put on this layout, so the message
                // disappears once the user starts correcting the input.
                if (requireView().findViewById<TextInputLayout>(R.id.oldPasswordEditLayout).isErrorEnabled) {
                    requireView().findViewById<TextInputLayout>(R.id.oldPasswordEditLayout).isErrorEnabled = false
                }
                _viewModel.changePasswordData.send { inputOldPassword(it.toString()) }
            }
            .addTo(subscriptions)


        newPasswordInput
            .subscribe {
                if (requireView().findViewById<TextInputLayout>(R.id.newPasswordEditLayout).isErrorEnabled) {
                    requireView().findViewById<TextInputLayout>(R.id.newPasswordEditLayout).isErrorEnabled = false
                }
                _viewModel.changePasswordData.send { inputNewPassword(it.toString()) }
            }
            .addTo(subscriptions)

        repeatPasswordChanges
            .subscribe {
                if (requireView().findViewById<TextInputLayout>(R.id.repeatPasswordEditLayout).isErrorEnabled) {
                    requireView().findViewById<TextInputLayout>(R.id.repeatPasswordEditLayout).isErrorEnabled = false
                }
                _viewModel.changePasswordData.send { inputRepeatePassword(it.toString()) }
            }
            .addTo(subscriptions)

        requireView().findViewById<TextView>(R.id.forgetPasswordView)
            .clicks()
            .subscribe { _viewModel.navigateToResetPassword() }
            .addTo(subscriptions)

        // The input and complete stages both refresh the menu and hide the loader; only inProgress
        // shows the loader.
        _viewModel.changePasswordData
            .subscribeBy { state ->
                when (state.stage) {
                    BaseInputDataState.Stage.input -> applyState(state)
                    BaseInputDataState.Stage.complete -> {
                        applyState(state)
                        // Navigation happens after applyState, so the loader is already hidden
                        // when the next screen opens.
                        _viewModel.navigateToCompleteChangePassword()
                    }
                    BaseInputDataState.Stage.inProgress -> _loadViewer.show()
                }
            }
            .addTo(subscriptions)

        // Error subscriptions go into the same bag as the view subscriptions.
        _errorHandler.handleErrors(_viewModel)
            .addTo(subscriptions)

    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard on stop, using the container's window token, so it does not stay
        // open after leaving the screen.
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE).let {
            val imm = it as InputMethodManager
            imm.hideSoftInputFromWindow(requireView().findViewById<CoordinatorLayout>(R.id.containerView).windowToken, 0)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.change_password_menu, menu)
        // Menu creation runs again after each invalidateOptionsMenu call, so the enabled flag
        // always follows the latest state.
        val state = _viewModel.changePasswordData.currentValue

        // Relies on the change action being the first item in change_password_menu.
        menu.getItem(0).isEnabled = state.isValid
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        return when (id) {
            R.id.changePassword -> {
                // An invalid state is sent back unchanged; only a valid one is turned into a
                // published request.
                _viewModel.changePasswordData.send {
                    if (isValid) publish()
                    else this
                }
                // Returning true marks the tap as handled; other item ids return false and are
                // left to other handlers.
                true
            }

            else -> false
        }
    }

    // Either branch hides the loader and rebuilds the menu, which is where validity actually takes
    // effect.
    private fun applyState(state: ChangePasswordDataState) {
        if (state.isValid) showEnabledChange()
        else showDisabledChange()
    }

    private fun showDisabledChange() {
        _loadViewer.hide()
        activity?.invalidateOptionsMenu()
    }

    private fun showEnabledChange() {
        _loadViewer.hide()
        activity?.invalidateOptionsMenu()
    }

    // Despite its name, this returns the old-password layout, so errors the handler routes here
    // appear under the old-password field.
    override fun passwordEditLayout(): TextInputLayout {
        return requireView().findViewById<TextInputLayout>(R.id.oldPasswordEditLayout)
    }

    override fun newPasswordEditLayout(): TextInputLayout {
        return requireView().findViewById<TextInputLayout>(R.id.newPasswordEditLayout)
    }

    override fun repeatPasswordEditLayout(): TextInputLayout {
        return requireView().findViewById<TextInputLayout>(R.id.repeatPasswordEditLayout)
    }

    override fun errorParentView(): View {
        return requireView().findViewById<CoordinatorLayout>(R.id.containerView)
    }
}
