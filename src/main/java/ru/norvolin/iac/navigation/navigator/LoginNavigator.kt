/*
 * Drives the login flow's screen changes, each show method running a fragment transaction on the
 * root's container or starting or finishing an activity inside execute. The start screen, and a
 * reset password screen opened on an empty stack, are added without a back stack entry. Later
 * screens replace the container and push an entry named by their tag. Those names let back
 * navigation undo each step and let showCompleteResetPassword find the reset entry. The companion
 * tags serve both as fragment tags and as back stack names.
 */
package ru.norvolin.iac.navigation.navigator

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import androidx.fragment.app.FragmentManager
import org.jetbrains.anko.intentFor
import ru.norvolin.iac.login.createPassword.CreatePasswordFragment
import ru.norvolin.iac.login.emailConfirm.EmailConfirmFragment
import ru.norvolin.iac.login.esia.EsiaFragment
import ru.norvolin.iac.login.registration.RegistrationFragment
import ru.norvolin.iac.login.resetPassword.ResetPasswordFragment
import ru.norvolin.iac.login.start.StartLoginFragment
import ru.norvolin.iac.login.viewer.LoginViewerFragment
import ru.norvolin.iac.main.MainActivity
import ru.norvolin.iac.navigation.BaseNavigator
import ru.norvolin.iac.navigation.GlobalNavigationRoot
import ru.norvolin.iac.navigation.executeAddOrReplace

@Suppress("Detekt.TooManyFunctions")
class LoginNavigator : BaseNavigator<GlobalNavigationRoot>() {

    /**
     * Back handling is handed to the activity's own back press, and true is returned whatever the
     * activity does with it.
     */
    override fun popBackStack(): Boolean {
        execute { activity.onBackPressed() }
        return true
    }

    /**
     * No back stack entry is recorded, so this fragment stays as the base that pops never remove.
     */
    fun showStartLogin() {
        execute {
            fragmentManager()
                    .beginTransaction()
                    .add(containerId(), StartLoginFragment(), LOGIN_START_TAG)
                    .commit()
        }
    }

    /**
     * Replace plus addToBackStack lets a back press restore whichever screen was shown before.
     */
    fun showLoginViewer() {
        execute {
            fragmentManager()
                    .beginTransaction()
                    .replace(containerId(), LoginViewerFragment(), LOGIN_VIEWER_TAG)
                    .addToBackStack(LOGIN_VIEWER_TAG)
                    .commit()
        }
    }

    fun showRegistration() {
        execute {
            fragmentManager()
                    .beginTransaction()
                    .replace(containerId(), RegistrationFragment(), REGISTRATION_TAG)
                    .addToBackStack(REGISTRATION_TAG)
                    .commit()
        }
    }

    /**
     * Email and isRecreate travel in the fragment's arguments bundle, so they are kept when the
     * fragment is recreated.
     */
    fun showEmailConfirm(email: String, isRecreate: Boolean) {
        execute {
            fragmentManager()
                    .beginTransaction()
                    .replace(containerId(), EmailConfirmFragment().apply {
                        arguments = EmailConfirmFragment.makeBundle(email, isRecreate)
                    }, EMAIL_CONFIRM_TAG)
                    .addToBackStack(EMAIL_CONFIRM_TAG)
                    .commit()
        }
    }

    /**
     * createArguments takes isRecreate first, unlike this method's parameter order.
     */
    fun showCreatePassword(email: String, code: String, isRecreate: Boolean) {
        execute {
            fragmentManager()
                    .beginTransaction()
                    .replace(containerId(), CreatePasswordFragment().apply {
                        arguments = CreatePasswordFragment.createArguments(isRecreate, email, code)
                    }, CREATE_PASSWORD_TAG)
                    .addToBackStack(CREATE_PASSWORD_TAG)
                    .commit()
        }
    }

    fun showResetPassword() {
        execute {
            val transaction = fragmentManager().beginTransaction()
            // For example, opened from the viewer with one entry, the count is 1, so the screen
            // replaces it and pushes an entry. Opened first with a count of 0, it is only added.
            val isShouldReplace = fragmentManager().backStackEntryCount > 0
            if (isShouldReplace) {
                transaction
                        .replace(containerId(), ResetPasswordFragment(), RESET_PASSWORD_TAG)
                        .addToBackStack(RESET_PASSWORD_TAG)
            } else {
                transaction.add(containerId(), ResetPasswordFragment(), RESET_PASSWORD_TAG)
            }
            transaction.commit()
        }
    }

    fun showCompleteResetPassword() {
        execute {
            // Every entry is scanned, so a reset entry buried under later screens is still found.
            val hasValidBackStack = (0 until fragmentManager().backStackEntryCount)
                    .any { index -> fragmentManager().getBackStackEntryAt(index).name == RESET_PASSWORD_TAG }

            if (hasValidBackStack) {
                // The inclusive pop removes the reset entry and all entries above it, returning to
                // the screen shown before reset password. When reset was only added, no entry
                // exists and the activity finishes instead.
                fragmentManager().popBackStack(RESET_PASSWORD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                activity.finish()
            }
        }
    }

    fun showMainScreen(clearTask: Boolean) {
        execute {
            val intent = activity.intentFor<MainActivity>()
            if (clearTask) {
                // These flags clear the current task so that main starts alone. Without clearTask,
                // main opens on top of this activity, which is not finished here.
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
        }
    }

    fun showEsia() {
        executeAddOrReplace(EsiaFragment(), ESIA_TAG)
    }

    companion object {
        private const val LOGIN_START_TAG = "LOGIN_START"
        private const val REGISTRATION_TAG = "REGISTRATION"
        private const val LOGIN_VIEWER_TAG = "LOGIN_VIEWER"
        private const val EMAIL_CONFIRM_TAG = "EMAIL_CONFIRM"
        private const val CREATE_PASSWORD_TAG = "CREATE_PASSWORD"
        private const val RESET_PASSWORD_TAG = "RESET_PASSWORD"
        private const val ESIA_TAG = "ESIA"
    }
}
