/*
 * Drives the app from sign-in to the Organisations section and an organisation's details, checking
 * lists, paging, search, filters, detail tabs and the intents that contact rows send out of the
 * app. Each test starts a fresh AppRun through organisationsTab() and then chains AppRun's
 * actions, each of which returns the run so that a wait can follow. The helpers in Driving.kt add
 * tab taps, drags and typed queries. The fixed 360 by 640 dp screen keeps the rows that textsIn
 * and rows can see the same on every run.
 */
package ru.norvolin.iac.organisations

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R

/** The Organisations tab: J17–J22 of ../shared/notes/JOBS.md, from the app's start. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class OrganisationsTest {

    /**
     * Signs in, waits for the main screen, opens the organisations section and returns only once
     * its first organisation shows, so every test begins on a filled list.
     */
    private fun organisationsTab() = AppRun().signIn().start().apply {
        waitFor("the main screen") { shows("Организации") }
        click(R.id.organisations)
        waitSees("Центр молодёжных инициатив")
    }

    /**
     * Opens [name]'s details through search: tapping the hint text opens the search field, the
     * typed name must narrow the list to exactly one row, and the details count as open only when
     * both the tab bar and the description list have content.
     */
    private fun AppRun.openFromSearch(name: String) = apply {
        press(shown<TextView>(R.id.searchHintView).text.toString())
        search(name).waitFor("the search result") { rows(R.id.organisationsView) == 1 }.press(name)
        waitFor("$name's details") { tabTitles().isNotEmpty() && rows(R.id.descriptionListView) > 0 }
    }

    @Test
    fun browseOrganisationsAndDivisionsWithPagingAndRefresh() { // J17
        val run = organisationsTab()
        val organisations = run.shown<RecyclerView>(R.id.organisationsView)
        // containsAll only sees rows laid out on screen, so these are texts from the top of the
        // first page.
        assertTrue(run.textsIn(organisations).containsAll(listOf(
            "Дополнительное образование", "Центр молодёжных инициатив", "Городской центр молодёжных инициатив", "4.5")))
        // The eleventh main organisation comes with the next page.
        run.scrollToEnd(organisations).waitFor("the second page") { organisations.adapter!!.itemCount == 11 }
        // The second scroll brings the newly paged rows into view, so waitSees can find the club
        // by its text.
        run.scrollToEnd(organisations).waitSees("Шахматный клуб «Гамбит»")

        // The same RecyclerView now shows divisions, and the search hint follows the selected
        // page.
        run.tapTab("Подразделения").waitSees("Клуб «Наставник»")
        assertEquals("Поиск подразделений", run.shown<TextView>(R.id.searchHintView).text)
        val divisions = run.shown<RecyclerView>(R.id.organisationsView)
        // Three divisions, and no main organisation mixed in among them.
        assertEquals(3, divisions.adapter!!.itemCount)
        assertFalse(run.textsIn(divisions).contains("Центр молодёжных инициатив"))

        // The count still being three after the refresh shows that the reload replaces the page
        // rather than appending to it.
        val refresh = run.shown<SwipeRefreshLayout>(R.id.refreshView)
        run.pullToRefresh(refresh).waitFor("the refresh to end") { !refresh.isRefreshing }
        assertEquals(3, divisions.adapter!!.itemCount)
    }

    @Test
    fun searchOrganisationsWithinTheSelectedPage() { // J18
        val run = organisationsTab()
        // Tapping the hint text opens the search field for the organisations page.
        run.press("Поиск организаций")
        // The filter icon shows that no filters are set.
        assertEquals(ContextCompat.getColor(run.activity, R.color.colorIcon), run.shown<ImageView>(R.id.searchFilterView).imageTintList!!.defaultColor)
        // The query searches organisations only: one row, and the title stays on Organisations.
        run.search("колледж").waitFor("one result") { run.rows(R.id.organisationsView) == 1 }
        assertTrue(run.textsIn().contains("Колледж цифровых технологий № 7"))
        assertEquals("Организации", run.shown<TextView>(R.id.titleView).text)
        // Dragging the results puts away the keyboard that the query field brought up.
        val keyboard = shadowOf(run.activity.getSystemService(InputMethodManager::class.java))
        // Touching the query field brings up the soft keyboard, which the shadow
        // InputMethodManager records; the drag from Driving.kt must then hide it.
        run.touch(run.shown(R.id.searchValueView))
        assertTrue(keyboard.isSoftInputVisible)
        run.drag(run.shown(R.id.organisationsView))
        assertFalse(keyboard.isSoftInputVisible)
        // A query with no match shows the empty-result text instead of rows.
        run.search("обсерватория").waitSees("Ничего не найдено")

        // The home button leaves search. Searching from the Divisions page then looks only among
        // divisions, so the same query finds a different single row, and the title reads
        // Divisions.
        run.click(R.id.searchHomeView).waitSees("Центр молодёжных инициатив")
        run.tapTab("Подразделения").waitSees("Клуб «Наставник»")
        run.press("Поиск подразделений").search("колледж").waitFor("one result") { run.rows(R.id.organisationsView) == 1 }
        assertTrue(run.textsIn().contains("Учебный центр колледжа № 7"))
        assertEquals("Подразделения", run.shown<TextView>(R.id.titleView).text)
        // A division opened from the results shows its details, address included.
        run.press("Учебный центр колледжа № 7").waitSees("Лабораторная ул., 18")
    }

    @Test
    fun filterOrganisationsThroughTheFilterScreen() { // J19
        val run = organisationsTab()
        // The filter icon opens the organisations' filter screen with its list of categories.
        run.click(R.id.searchFilterView).waitSees("Отрасль")
        assertTrue(run.textsIn().contains("Фильтр организаций"))
        // Picking one industry updates the count on the result button to one before the button is
        // pressed; the list must then hold just that laboratory.
        run.press("Отрасль").waitSees("Наука").press("Наука")
        run.waitSees("Показать (1)").click(R.id.resultView)
        run.waitFor("one result") { run.textsIn().contains("Лаборатория «Фотон»") && run.rows(R.id.organisationsView) == 1 }
        // The search screen's filter icon shows that filters are set.
        assertEquals(ContextCompat.getColor(run.activity, R.color.colorAccent),
            run.shown<ImageView>(R.id.searchFilterView).imageTintList!!.defaultColor)
    }

    @Test
    fun organisationDescriptionLeavesThroughItsContacts() { // J20
        // The device has a mail app, as the email contact needs one.
        val mail = ComponentName("org.example.mail", "org.example.mail.Compose")
        // Registers a mail activity that answers ACTION_SENDTO with the mailto scheme in the
        // shadow package manager, so the email row's intent has an app to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        val run = organisationsTab().press("Центр молодёжных инициатив").waitSees("Учебный пер., 5")
        assertTrue(run.textsIn().containsAll(listOf("Центр молодёжных инициатив", "Дополнительное образование")))
        // A main organisation that has divisions shows five tabs, in this order, Divisions among
        // them.
        assertEquals(listOf("Описание", "Мероприятия", "Вакансии", "Подразделения", "Отзывы"), run.tabTitles())
        val description = run.shown<RecyclerView>(R.id.descriptionListView)
        val rows = run.textsIn(description)
        // drop(1) skips the first row, which is pressed by its own text as rows[0]. What remains
        // is the address, email, site, the description heading and the description text.
        assertEquals(listOf("Учебный пер., 5", "info@initiatives.example.org", "https://initiatives.example.org", "Описание",
            "Центр поддерживает молодёжные проекты, проводит фестивали, лекции и школы актива."), rows.drop(1))

        // leftApp records outgoing intents in order, so last() is the one just sent. The final
        // size of four shows that each press sent exactly one intent.
        run.press(rows[0], description)
        assertEquals(Intent.ACTION_DIAL, run.leftApp.last().action)
        // The dial URI carries the number with its country code.
        assertEquals("tel:+78120000101", run.leftApp.last().dataString)
        run.press("info@initiatives.example.org", description)
        assertEquals(Intent.ACTION_SENDTO, run.leftApp.last().action)
        assertEquals(listOf("info@initiatives.example.org"), run.leftApp.last().getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        run.press("https://initiatives.example.org", description)
        assertEquals(Intent.ACTION_VIEW, run.leftApp.last().action)
        assertEquals("https://initiatives.example.org", run.leftApp.last().dataString)
        run.press("Учебный пер., 5", description)
        // The address opens a geo URI made from the organisation's coordinates, with the address
        // as the query.
        assertEquals("geo:59.9341,30.3351?q=Учебный пер., 5", run.leftApp.last().data.toString())
        assertEquals(4, run.leftApp.size)
    }

    @Test
    fun organisationWithoutCoordinatesContactsOrItems() { // J20, J21, J22: the rows and tabs it lacks
        val run = organisationsTab().openFromSearch("Шахматный клуб «Гамбит»")
        // A main organisation without divisions has no Divisions tab; no email or site, no rows.
        assertEquals(listOf("Описание", "Мероприятия", "Вакансии", "Отзывы"), run.tabTitles())
        // drop(1) again skips the leading row. Only the address and the description remain,
        // because email and site are absent.
        val rows = run.textsIn(run.shown(R.id.descriptionListView))
        assertEquals(listOf("Дворовая ул., 3, вход со двора", "Описание", "Клуб проводит турниры и разборы партий."), rows.drop(1))
        // An address without coordinates opens no map.
        run.press("Дворовая ул., 3, вход со двора")
        assertTrue(run.leftApp.isEmpty())
        // Each tab of an organisation without items shows the empty-list text.
        for (tab in listOf("Мероприятия", "Вакансии", "Отзывы")) {
            run.tapTab(tab).waitSees("Здесь пока ничего нет")
        }
    }

    @Test
    fun organisationEventsAndVacanciesTabsOpenTheirItems() { // J21
        val run = organisationsTab().press("Центр молодёжных инициатив").waitSees("Учебный пер., 5")
        run.tapTab("Мероприятия").waitSees("Школа вожатых")
        // The events tab lists three events. Opening one and going back returns to the tab with
        // its list.
        assertEquals(3, run.rows(R.id.eventsView))
        run.press("Школа вожатых").waitSees("Курс для будущих вожатых летних лагерей")
        run.back().waitSees("Школа вожатых")
        run.tapTab("Вакансии").waitSees("Педагог по робототехнике")
        // Vacancies work the same way: three rows, and a vacancy's details show an
        // about-the-organisation section and a salary range.
        assertEquals(3, run.rows(R.id.vacanciesView))
        run.press("Педагог по робототехнике").waitSees("Об организации")
        assertTrue(run.textsIn().containsAll(listOf("Педагог по робототехнике", "от 45000 ₽ до 60000 ₽")))
    }

    @Test
    fun divisionsTabOpensADivisionThatLeadsBackToItsParent() { // J21 divisions, J20 parent organisation
        val run = organisationsTab().press("Центр молодёжных инициатив").waitSees("Учебный пер., 5")
        run.tapTab("Подразделения").waitSees("Подростковый клуб «Орбита»")
        // A division's details carry a parent-organisation row and only four tabs, with no
        // Divisions tab.
        run.press("Клуб «Наставник»").waitSees("Головная организация")
        assertEquals(listOf("Описание", "Мероприятия", "Вакансии", "Отзывы"), run.tabTitles())
        // The press is limited to the description list, where the parent's name is a row. The
        // parent is recognised by its five tabs and its address.
        run.press("Центр молодёжных инициатив", run.shown(R.id.descriptionListView))
        run.waitFor("the parent's details") { run.tabTitles().size == 5 && run.textsIn().contains("Учебный пер., 5") }
    }

    @Test
    fun organisationReviews() { // J22
        val run = organisationsTab().press("Центр молодёжных инициатив").waitSees("Учебный пер., 5")
        run.tapTab("Отзывы").waitSees("Оценка организации")
        val reviews = run.textsIn(run.shown(R.id.ratesView))
        assertTrue(reviews.containsAll(listOf("4.5", "Отличные фестивали и отзывчивые кураторы.", "Хорошие наставники, но мало места.")))
        // A review waiting for moderation is not shown.
        assertFalse(reviews.contains("Отзыв ждёт проверки."))
        // The rate-4 row, recycled for the rate-5 review, turns its fifth star back on.
        val list = run.shown<RecyclerView>(R.id.ratesView)
        // Finds the ViewHolder through the one TextView showing the text; single() fails if the
        // text is on screen twice or not at all.
        fun row(text: String) = list.findContainingViewHolder(run.onScreen(TextView::class.java, text = text).single())!!
        val row = row("Хорошие наставники, но мало места.")
        // Drawables are compared by constantState, which drawables loaded from the same resource
        // share, so the stars can be told apart without comparing pixels.
        val off = ContextCompat.getDrawable(run.activity, R.drawable.ic_star_off)!!.constantState
        assertEquals(off, row.itemView.findViewById<ImageView>(R.id.star5).drawable.constantState)
        // Binding the rate-5 review's position into the rate-4 row imitates recycling, so the bind
        // must switch the fifth star back on rather than keep the state from the earlier bind.
        list.adapter!!.onBindViewHolder(row, row("Отличные фестивали и отзывчивые кураторы.").adapterPosition)
        assertTrue(row.itemView.findViewById<ImageView>(R.id.star5).drawable.constantState != off)
    }
}
