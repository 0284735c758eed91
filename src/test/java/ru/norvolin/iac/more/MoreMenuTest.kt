/*
 * Covers the More tab's menu for guests and signed-in users, the session and its loss, changing
 * the password, notification settings and the about screen. Each test starts through `moreTab`,
 * signed in when given an email. Password and notification tests define local helpers that share
 * the one `AppRun` and chain its calls, so each step waits for the screen the previous step leads
 * to. Server state carries across steps within a test: a changed password and saved notification
 * choices are what later steps read back.
 */
package ru.norvolin.iac.more

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.CompoundButton
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import ru.norvolin.iac.login.LoginActivity
import ru.norvolin.iac.stubs.server.ReplacementServer

/** J28, J6, J41–J44: the More menu, the session, the password, notifications and the about screen. */
@RunWith(AppTestRunner::class)
class MoreMenuTest {

    @Test
    fun guestMenuHasNoNotificationsAndItsHeaderLeadsToLogin() {
        // A guest gets the "not signed in" header instead of a user's name.
        val run = moreTab().waitShows("Вы не вошли")
        assertTrue(run.shows("Войдите, чтобы открыть профиль"))
        assertTrue(run.shows("Команды") && run.shows("Статьи"))
        assertFalse(run.shows("Уведомления"))
        // Tapping the guest header opens `LoginActivity`; the register button confirms that its
        // screen is drawn.
        run.tap("Вы не вошли").waitFor("the login screen") { run.activity is LoginActivity && run.shows("Зарегистрироваться") }
    }

    @Test
    fun signedInMenuShowsTheUserAndTheNotificationsItem() {
        val run = moreTab("ivanova@example.org").waitShows("Анна Иванова")
        assertTrue(run.shows("Открыть профиль") && run.shows("Уведомления"))
        // The avatar counts as loaded only once its drawable is a `BitmapDrawable`.
        run.waitFor("the user's photo from the server") { run.view<ImageView>(R.id.userAvatarView).drawable is BitmapDrawable }
        run.tap("Анна Иванова").waitShows("Координатор молодёжных проектов")
    }

    @Test
    fun serverRefusingTheSessionSendsTheUserToLogIn() {
        val run = moreTab("novikova@example.org")
        // The server forgets every session, as when one expires there.
        ReplacementServer.start(80).stop()
        ReplacementServer.start(80)
        run.tap("Открыть профиль").waitFor("the login screen") { run.activity is LoginActivity && run.shows("Зарегистрироваться") }
        // The refused session also removes the app's account from `AccountManager`, leaving the
        // list empty.
        assertEquals(emptyList<Any>(), run.accounts())
    }

    @Test
    fun logOutReturnsToLoginWithTheAccountGone() {
        val run = moreTab("kozlov@example.org").tap("Открыть профиль").waitShows("Пишу код")
        run.menu(R.id.action_logout).waitFor("the login screen") { run.activity is LoginActivity && run.shows("Зарегистрироваться") }
        // Logging out removes the account as well as opening the login screen.
        assertEquals(emptyList<Any>(), run.accounts())
    }

    @Test
    fun changePasswordShowsTheServersErrorsOnTheirFieldsAndChangesIt() {
        val run = moreTab("volkov@example.org").tap("Открыть профиль").waitShows("Фотограф и монтажёр.")
        // Null when the layout shows no error, which is what lets the test check that typing
        // clears one.
        fun error(id: Int) = run.view<TextInputLayout>(id).error?.toString()
        // Opens the change screen and types the old and new passwords. The change item must stay
        // disabled until the repeat field is filled too, and only then is it pressed.
        fun change(old: String, new: String, repeat: String): AppRun {
            run.menu(R.id.action_change_password).waitShows("Забыли пароль?")
            run.type(R.id.oldPasswordEditView, old).type(R.id.newPasswordEditView, new)
            assertFalse(run.menuItem(R.id.changePassword)!!.isEnabled)
            run.type(R.id.repeatPasswordEditView, repeat)
            run.waitFor("the change item enabled") { run.menuItem(R.id.changePassword)!!.isEnabled }
            return run.menu(R.id.changePassword)
        }
        // With a wrong current password, the server's error is the one shown, on the old
        // password's field, even though "abc" and "abd" also differ.
        change("wrong-password", "abc", "abd").waitShows("Неверный текущий пароль.")
        assertEquals("Неверный текущий пароль.", error(R.id.oldPasswordEditLayout))
        run.type(R.id.oldPasswordEditView, "secret123")
        // Typing into the field clears its error before anything is sent.
        assertNull(error(R.id.oldPasswordEditLayout))
        // With the old password right, the server next rejects the three-letter new password on
        // the new password's field.
        run.menu(R.id.changePassword).waitShows("не менее 6 символов")
        assertTrue(error(R.id.newPasswordEditLayout)!!.contains("не менее 6 символов"))
        run.type(R.id.newPasswordEditView, "changed123").type(R.id.repeatPasswordEditView, "changed124")
        // A mismatched repeat is reported on the repeat field.
        run.menu(R.id.changePassword).waitShows("Пароли не совпадают.")
        assertEquals("Пароли не совпадают.", error(R.id.repeatPasswordEditLayout))
        // A matching repeat saves the change and returns to the profile.
        run.type(R.id.repeatPasswordEditView, "changed123").menu(R.id.changePassword).waitShows("Фотограф и монтажёр.")
        // The server now takes the new password as the old one (and the user gets the first back).
        change("changed123", "secret123", "secret123").waitShows("Фотограф и монтажёр.")
    }

    @Test
    fun notificationSettingsAreSavedWhenLeavingAndReadBackNextTime() {
        val run = moreTab("novikova@example.org")
        fun open(): AppRun = run.tap("Уведомления").waitFor("the settings read from the server") {
            run.shows("Не получать") && run.view<android.view.View>(R.id.loadingView).visibility != android.view.View.VISIBLE
        }
        fun checked(id: Int) = run.view<RadioButton>(id).isChecked
        // Leaving saves in the background; the screen is opened again once the server has answered.
        fun saves() = ShadowLog.getLogsForTag("ApiModule").count { it.msg.startsWith("<-- ") && it.msg.contains("subscribe/event_create/") }
        // The count is taken before back is pressed, so only a save started by leaving satisfies
        // the wait.
        fun leave(): AppRun = saves().let { before -> run.back().waitFor("the settings saved") { saves() > before } }
        fun topic(name: String) = run.textView(name) as CompoundButton
        // Touches the radio button and waits until it reports checked.
        fun choose(id: Int): AppRun = run.touch(run.view(id)).waitFor("the choice checked") { checked(id) }
        open()
        // With nothing saved yet, the "receive nothing" choice is checked.
        assertTrue(checked(R.id.nothingButton))
        // The screen opened again shows what the server then holds.
        run.press("Выбрать темы").waitShows("Спорт").press("Спорт"); leave().waitShows("О приложении")
        // Choosing one topic is read back as the "chosen topics" button, with only that topic
        // checked.
        open().waitFor("the topics read back") { run.shows("Спорт") && checked(R.id.variableButton) }
        assertTrue(topic("Спорт").isChecked && !topic("Культура").isChecked)
        choose(R.id.allButton); leave().waitShows("О приложении")
        open().waitFor("all read back") { checked(R.id.allButton) }
        choose(R.id.nothingButton); leave().waitShows("О приложении")
        open().waitFor("nothing read back") { checked(R.id.nothingButton) }
    }

    @Test
    fun aboutShowsTheVersionAndOpensItsLinks() {
        // A guest can open the about screen, which shows the version line.
        val run = moreTab().tap("О приложении").waitShows("Версия 1.10")
        run.tap("Пользовательское соглашение").tap("Политика конфиденциальности")
        // `leftApp` holds the intents that leave the app, in the order of the taps above.
        val opened = run.leftApp.map { it.action to it.data }
        val context = RuntimeEnvironment.getApplication()
        assertEquals(listOf(
            Intent.ACTION_VIEW to Uri.parse(context.getString(R.string.about__user_agreement_url)),
            Intent.ACTION_VIEW to Uri.parse(context.getString(R.string.about__privacy_policy_url))
        ), opened)
    }
}
