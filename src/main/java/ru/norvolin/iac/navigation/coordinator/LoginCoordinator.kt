/*
 * Turns login-flow requests into calls on LoginNavigator, one method per screen, and forwards
 * Option values to OptionNavigator. It keeps no state, so screens can be opened in any order, and
 * the email and code gathered in one step are passed as arguments into the next.
 */
package ru.norvolin.iac.navigation.coordinator

import ru.norvolin.iac.navigation.navigator.LoginNavigator
import ru.norvolin.iac.navigation.navigator.option.Option
import ru.norvolin.iac.navigation.navigator.option.OptionNavigator

class LoginCoordinator(
        private val loginNavigator: LoginNavigator,
        private val optionNavigator: OptionNavigator
) {

    fun start() {
        loginNavigator.showStartLogin()
    }

    fun registration() {
        loginNavigator.showRegistration()
    }

    fun emailConfirm(email: String, isRecreate: Boolean) {
        loginNavigator.showEmailConfirm(email, isRecreate)
    }

    fun createPassword(email: String, code: String, isRecreate: Boolean) {
        loginNavigator.showCreatePassword(email, code, isRecreate)
    }

    fun login() {
        loginNavigator.showLoginViewer()
    }

    fun resetPassword() {
        loginNavigator.showResetPassword()
    }

    /**
     * With isRecreate true the flow ends on the reset-complete screen; with false the user goes
     * straight to the main screen through main().
     */
    fun createPasswordComplete(isRecreate: Boolean) {

        if (isRecreate) {
            loginNavigator.showCompleteResetPassword()
        } else {
            main()
        }
    }

    fun main() {
        loginNavigator.showMainScreen(true)
    }

    /**
     * Makes the same navigator call as main(), also passing true.
     */
    fun skipLogin() {
        loginNavigator.showMainScreen(true)
    }

    fun esia() {
        loginNavigator.showEsia()
    }

    fun show(option: Option) {
        optionNavigator.navigate(option)
    }

}
