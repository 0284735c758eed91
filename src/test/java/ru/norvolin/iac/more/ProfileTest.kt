/*
 * Checks user profiles reached from the More tab: a user's own profile with its sections and menu,
 * another user's profile seen by a guest, the teams and achievements lists, and linking and
 * unlinking the EKP card. It also checks the QR code, decoded back to text. `profile` signs in and
 * opens the own profile, waiting for a text unique to that user. `kozlovSeenByAGuest` opens the
 * same kind of screen as a guest from the team news' people page. Lists are scrolled with
 * `scrollOn` until a link appears, since the details list only binds what is on screen.
 */
package ru.norvolin.iac.more

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import java.util.Locale

/** J36–J40: profiles, a user's teams and achievements, the EKP card and the user's QR code. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h2000dp")
class ProfileTest {

    /**
     * The `about` text is unique to each user, so waiting for it proves the right profile loaded.
     */
    private fun profile(email: String, about: String): AppRun = moreTab(email).tap("Открыть профиль").waitShows(about)

    /** Another user's profile, as a guest opens it from the pretenders' news. */
    private fun kozlovSeenByAGuest(): AppRun =
        moreTab().tap("Команды").waitShows("Соискатели").tap("Соискатели").waitShows("Козлов Дмитрий").tap("Козлов Дмитрий").waitShows("Пишу код")

    @Test
    fun ownProfileShowsItsSectionsAndItsMenu() {
        val run = profile("ivanova@example.org", "Координатор молодёжных проектов")
        // Rows leave the screen as the list scrolls, so texts are gathered into a set on each
        // scroll until the last expected one has been seen. Every section is then checked against
        // the set.
        val seen = run.texts().toMutableSet()
        run.waitFor("the teams and achievements") { seen += run.scrollOn(R.id.profileDetailsList).texts(); "Олимпиада по программированию" in seen }
        listOf("Общая информация", "+7 911 000-00-01", "Адрес регистрации", "Учебный пер., 10", "Волонтёрский штаб «Рука помощи»",
            "Городской педагогический университет", "Опыт работы", "Карта не привязана", "Компетенции", "Английский", "Код будущего")
            .forEach { assertTrue(it, it in seen) }
        // The own profile carries all four menu items when no card is linked.
        listOf(R.id.action_connect_ekp, R.id.action_show_qr_code, R.id.action_change_password, R.id.action_logout)
            .forEach { assertNotNull(run.menuItem(it)) }
    }

    /** A Turkish default locale upper-cases "i" to a dotted "İ": the profile's field names are still read. */
    @Test
    fun ownProfileOpensUnderATurkishDefaultLocale() {
        val locale = Locale.getDefault()
        // The default locale is changed for the whole JVM, so it is restored in finally; otherwise
        // later tests would run under Turkish rules.
        Locale.setDefault(Locale("tr", "TR"))
        try {
            assertTrue(profile("ivanova@example.org", "Координатор молодёжных проектов").shows("Общая информация"))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun aUserWithACardHasNoMenuItemToLinkOne() {
        // This user has a card, shown masked down to its last four digits.
        val run = profile("petrov@example.org", "Карта **** **** **** 8888")
        assertNull(run.menuItem(R.id.action_connect_ekp))
        assertNotNull(run.menuItem(R.id.action_show_qr_code))
    }

    @Test
    fun anotherUsersProfileShowsWhatTheyShareAndNoMenu() {
        val run = kozlovSeenByAGuest()
        assertTrue(run.shows("Стажёр-программист") && run.shows("Программист"))
        // Another user's phone and email are not shown to a guest.
        assertFalse(run.shows("+7 911 000-00-04") || run.shows("kozlov@example.org"))
        // Another user's profile has no logout item.
        assertNull(run.menuItem(R.id.action_logout))
    }

    @Test
    fun ownTeamsAreListedAndOpenATeam() {
        val run = profile("kozlov@example.org", "Пишу код")
        // Each pass scrolls a little further until the link to all teams comes into view.
        run.waitFor("the link to all teams") { run.scrollOn(R.id.profileDetailsList).shows("Все команды") }
        // The profile shows only some teams; this one appears only on the full list.
        assertFalse(run.shows("Медиапоток"))
        run.tap("Все команды").waitShows("Медиапоток")
        assertTrue(run.shows("Код будущего") && run.shows("Инженерный десант") && run.shows("Зелёная волна"))
        run.tap("Медиапоток").waitShows("Снимаем репортажи о молодёжи города.")
    }

    @Test
    fun anotherUsersTeamsAreListed() {
        val run = kozlovSeenByAGuest()
        run.waitFor("the link to all teams") { run.scrollOn(R.id.profileDetailsList).shows("Все команды") }
        run.tap("Все команды").waitShows("Медиапоток")
        assertTrue(run.shows("Зелёная волна"))
    }

    @Test
    fun achievementsAreListedAndOpenTheirEvents() {
        val run = profile("kozlov@example.org", "Пишу код")
        run.waitFor("the link to all achievements") { run.scrollOn(R.id.profileDetailsList).shows("Все достижения") }
        // Likewise, this achievement appears only on the full list.
        assertFalse(run.shows("Конкурс социальных инициатив"))
        run.tap("Все достижения").waitShows("Конкурс социальных инициатив")
        assertTrue(run.shows("Лучший экологический проект") && run.shows("Приз жюри") && run.shows("Олимпиада по программированию"))
        run.tap("Конкурс социальных инициатив").waitShows("Организаторы")
    }

    @Test
    fun ekpCardIsLinkedWithTheServersErrorOnTheFieldAndUnlinked() {
        val run = profile("novikova@example.org", "Школьница").menu(R.id.action_connect_ekp).waitShows("Сохранить")
        run.type(R.id.ekpNumberEditView, "1111222233334445")
        // The field groups the 16 digits in fours with dashes as they are typed:
        // "1111222233334445" becomes "1111-2222-3333-4445".
        assertEquals("1111-2222-3333-4445", run.view<android.widget.EditText>(R.id.ekpNumberEditView).text.toString())
        // The server does not know this number, and its message appears as the field's error.
        run.click(R.id.saveButton).waitShows("Карта с таким номером не найдена.")
        assertEquals("Карта с таким номером не найдена.", run.view<TextInputLayout>(R.id.ekpNumberEditLayout).error)
        // A known number is linked, and the profile shows it masked with its last four digits,
        // 4444, plus the card's balance.
        run.type(R.id.ekpNumberEditView, "1111222233334444").click(R.id.saveButton).waitShows("Карта **** **** **** 4444")
        assertTrue(run.shows("Бонусный баланс: 350.00"))
        // Once a card is linked, the menu item to link one is gone.
        assertNull(run.menuItem(R.id.action_connect_ekp))
        run.tap("ОТВЯЗАТЬ ЕДИНУЮ КАРТУ ПЕТЕРБУРЖЦА").waitShows("Карта не привязана")
    }

    @Test
    fun myQrCodeHoldsMyIdForTheVisitScanner() {
        val run = profile("kozlov@example.org", "Пишу код").menu(R.id.action_show_qr_code).waitShows("Мой QR-код")
        val bitmap = (run.view<ImageView>(R.id.qrCodeView).drawable as BitmapDrawable).bitmap
        // The bitmap's ARGB pixels are copied row by row with a stride of its width, which is the
        // input `RGBLuminanceSource` takes.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val text = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The code holds only the text "4", the same bare form the visit registration test scans.
        assertEquals("4", text)
    }
}
