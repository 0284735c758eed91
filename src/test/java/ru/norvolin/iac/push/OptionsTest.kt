/*
 * Signs in, opens an organisation with full contacts and presses its email, phone, site and
 * address, then opens the agreement link on the About screen. Each step checks the intent that
 * leftApp records, by its index in order. The scrollTo helper below walks every visible
 * RecyclerView, position by position, until the wanted text is on screen.
 */
package ru.norvolin.iac.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity

/** J46: the shared contact actions leave the app through the intents the code builds. */
@RunWith(AppTestRunner::class)
class OptionsTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun contactsAndLinksStartTheirIntents() {
        // The device has a mail app (Anko's email() asks for one).
        val mail = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(app.packageManager).run {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        val run = AppRun().signIn().start()
        run.waitFor("the main screen") { run.activity is MainActivity }
        run.click(R.id.organisations)
        run.waitFor("the organisations") { run.shows("Центр молодёжных инициатив") }
        // The organisation may be far down the list, so it is scrolled into view before the tap.
        run.scrollTo("Рука помощи").tap("Рука помощи")
        run.waitFor("the contacts") { run.shows("help@hands.example.org") }

        run.tap("help@hands.example.org")
        // single(): the email intent is the only one sent so far.
        val email = run.leftApp.single()
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // The address travels in EXTRA_EMAIL, while the mailto data stays bare.
        assertEquals("mailto:", email.dataString)
        assertEquals(listOf("help@hands.example.org"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        // leftApp keeps order, so index 1 is the dial intent.
        run.tap("000-10-01")
        assertEquals(Intent.ACTION_DIAL, run.leftApp[1].action)
        assertEquals("tel:+78120001001", run.leftApp[1].dataString)

        // A site without a scheme opens over HTTP.
        run.tap("hands.example.org")
        assertEquals(Intent.ACTION_VIEW, run.leftApp[2].action)
        assertEquals("http", run.leftApp[2].data!!.scheme)
        // trimStart drops the slashes that a hierarchical URI keeps at the start of its
        // scheme-specific part.
        assertEquals("hands.example.org", run.leftApp[2].data!!.schemeSpecificPart.trimStart('/'))
        assertEquals("hands.example.org", run.leftApp[2].data!!.host)

        run.tap("Набережная Образцовая, 14")
        assertEquals(Intent.ACTION_VIEW, run.leftApp[3].action)
        // The geo URI carries the coordinates and the address as the query.
        assertEquals("geo:59.928,30.288?q=Набережная Образцовая, 14", run.leftApp[3].dataString)

        // A site with a scheme is opened as it is: the About screen's agreement.
        run.click(R.id.more)
        val about = app.getString(R.string.profile__item__about_app)
        run.waitFor("the More screen") { run.shows(about) }
        run.tap(about)
        run.waitFor("the About screen") { run.shows(app.getString(R.string.about__user_agreement)) }
        // The agreement's URL comes from a resource and must arrive unchanged.
        run.click(R.id.agreementView)
        assertEquals(Intent.ACTION_VIEW, run.leftApp[4].action)
        assertEquals(app.getString(R.string.about__user_agreement_url), run.leftApp[4].dataString)
    }
}

/** Scrolls the shown lists, as a finger does, until [text] shows. */
internal fun AppRun.scrollTo(text: String): AppRun {
    // Collects RecyclerViews from the view tree depth first. Any view that is not VISIBLE is
    // skipped along with its children, so the lists of hidden pages are never scrolled.
    fun lists(view: View): List<RecyclerView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }
    // Each list is scrolled one position at a time, and the text is checked before each step.
    for (list in lists(activity.window.decorView)) for (position in 0 until list.adapter!!.itemCount) {
        if (shows(text)) return this
        list.scrollToPosition(position)
        idle()
    }
    // Checked once more, because no loop pass saw the last scroll; an empty tree or empty lists
    // also end here.
    if (!shows(text)) throw AssertionError("no \"$text\" in the lists: ${texts()}")
    return this
}
