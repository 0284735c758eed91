/*
 * Drives the Career tab under Robolectric from a signed-in start: vacancy pages with paging and
 * refresh, search within the selected page, the salary and district filter, a vacancy's details,
 * and similar vacancies. `careerTab` opens the tab and waits for the newest vacancy. `vacancy`
 * then searches for one by name, waits for exactly one row and opens it, so the details tests
 * start on that vacancy's screen. Each search or filter result is awaited by row count or known
 * texts before it is asserted.
 */
package ru.norvolin.iac.organisations

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R

/** The Career tab: J23–J27 of ../shared/notes/JOBS.md, from the app's start. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class CareerTest {

    /**
     * Waits for the tab's label before clicking it, then for the newest vacancy, so every test
     * starts on a loaded first page.
     */
    private fun careerTab() = AppRun().signIn().start().apply {
        waitFor("the main screen") { shows("Карьера") }
        click(R.id.career)
        waitSees("Администратор клуба")
    }

    private fun AppRun.vacancy(name: String) = apply {
        // Exactly one row makes the press below open the named vacancy and not another match.
        press("Поиск вакансий").search(name).waitFor("the search result") { rows(R.id.vacanciesView) == 1 }
        press(name).waitSees("Об организации")
    }

    @Test
    fun browseVacancyPagesWithSalariesAsFormatted() { // J23
        val run = careerTab()
        // The first four texts are the tab's heading, then the newest vacancy's title, salary line
        // and organisation.
        val vacancies = run.shown<RecyclerView>(R.id.careerView)
        // Newest first: a lower bound only, net; then both bounds, before tax.
        assertEquals(listOf("Работа", "Администратор клуба", "от 40000 ₽, на руки", "Клуб «Наставник»"),
            run.textsIn(vacancies).take(4))
        assertTrue(run.textsIn(vacancies).containsAll(listOf("Стажёр-программист", "от 30000 ₽ до 40000 ₽, до вычета налогов")))
        // Each scroll to the end brings the next page, until the last.
        run.scrollToEnd(vacancies).waitFor("the second page") { vacancies.adapter!!.itemCount == 20 }
        run.scrollToEnd(vacancies).waitFor("the third page") { vacancies.adapter!!.itemCount >= 30 }

        run.tapTab("Практика").waitSees("Практика в дизайн-студии")
        // The search hint follows the selected tab.
        assertEquals("Поиск практик", run.shown<TextView>(R.id.searchHintView).text)
        val practice = run.textsIn(run.shown(R.id.careerView))
        // A practice with no salary shows "salary not stated".
        assertTrue(practice.containsAll(listOf("от 15000 ₽, до вычета налогов", "Производственная практика: программирование", "Зарплата не указана")))
        assertFalse(practice.contains("Администратор клуба"))

        run.tapTab("Стажировки").waitSees("Стажёр-программист")
        // This page shows ten rows before refreshing.
        assertEquals(10, run.rows(R.id.careerView))
        val refresh = run.shown<SwipeRefreshLayout>(R.id.refreshView)
        run.pullToRefresh(refresh).waitFor("the refresh to end") { !refresh.isRefreshing }
        assertTrue(run.textsIn().contains("Стажёр-программист"))
    }

    @Test
    fun searchVacanciesWithinTheSelectedPage() { // J24
        val run = careerTab()
        // A search started from the work tab finds three matches, the practice among them, and its
        // title stays "Вакансии".
        run.press("Поиск вакансий").search("дизайн").waitFor("three results") { run.rows(R.id.vacanciesView) == 3 }
        assertTrue(run.textsIn().containsAll(listOf("Практика в дизайн-студии", "Стажёр-дизайнер")))
        assertEquals("Вакансии", run.shown<TextView>(R.id.titleView).text)
        run.search("астронавт").waitSees("Ничего не найдено")

        // The home button leaves the search and returns to the tab's list.
        run.click(R.id.searchHomeView).waitSees("Администратор клуба")
        run.tapTab("Практика").waitSees("Практика в дизайн-студии")
        // The same query started from the practice tab finds only the practice, and the title
        // follows that tab.
        run.press("Поиск практик").search("дизайн").waitFor("one result") { run.rows(R.id.vacanciesView) == 1 }
        assertTrue(run.textsIn().contains("Практика в дизайн-студии"))
        assertEquals("Практика", run.shown<TextView>(R.id.titleView).text)
    }

    @Test
    fun filterVacanciesBySalaryAndDistrict() { // J25
        val run = careerTab()
        run.click(R.id.searchFilterView).waitSees("Желаемая зарплата")
        assertTrue(run.textsIn().contains("Фильтр вакансий"))

        fun enterSalary(text: String) {
            run.press("Желаемая зарплата")
            // The salary is entered in the latest dialog's edit field, accepted with its positive
            // button, and then the looper is idled so the filter updates.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.filterEditView)!!.setText(text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            run.idle()
        }
        // The salary must be a whole number.
        enterSalary("")
        run.waitSees("Введите сумму числом")
        enterSalary("100000")
        run.waitSees("Показать (18)")

        run.press("Район").waitSees("Московский").press("Московский")
        // Adding the district narrows the count to one, and the result view opens that single
        // vacancy.
        run.back().waitSees("Показать (1)").click(R.id.resultView)
        run.waitFor("one result") { run.textsIn().contains("Стажёр по веб-разработке") && run.rows(R.id.vacanciesView) == 1 }
    }

    @Test
    fun vacancyDetails() { // J26
        val run = careerTab().vacancy("Экскурсовод")
        run.scrollToEnd(R.id.vacancyDetailsList)
        // A vacancy without similar ones has no button for them.
        assertTrue(run.textsIn().contains("Экскурсии по музею для школьных групп."))
        // Without similar vacancies, their button is absent.
        assertFalse(run.textsIn().contains("Похожие вакансии"))

        run.back().search("Младший программист").waitFor("the search result") {
            // The list may not be on screen yet while the search runs, so the lookup allows null
            // and the wait goes on until the vacancy appears.
            run.shownOrNull<RecyclerView>(R.id.vacanciesView)?.let { run.textsIn(it) }?.contains("Младший программист") == true }
        // The press is limited to the results list, so it picks the row and not another view with
        // the same text.
        run.press("Младший программист", run.shown(R.id.vacanciesView)).waitSees("Об организации")
        assertTrue(run.textsIn().containsAll(listOf("Младший программист", "от 60000 ₽ до 90000 ₽", "до вычета налогов",
            "Технопарк «Инженерная долина»", "Работа", "Полный день", "Высшее")))
        run.scrollToEnd(R.id.vacancyDetailsList)
        assertTrue(run.textsIn().containsAll(listOf("Индустриальный пр., 21",
            "Разработка внутренних сервисов технопарка под руководством ведущего инженера.", "Похожие вакансии")))
        run.press("Индустриальный пр., 21")
        // The address opens a geo URI with the coordinates and the address as its query, as the
        // only intent that leaves the app.
        assertEquals("geo:59.877,30.4512?q=Индустриальный пр., 21", run.leftApp.single().data.toString())
        // The organisation button is at the top of the details, so the list is scrolled back and
        // idled before the press.
        run.shown<RecyclerView>(R.id.vacancyDetailsList).scrollToPosition(0)
        run.idle()
        run.press("Об организации")
        // The organisation screen counts as open once it has tabs and shows the organisation's
        // name.
        run.waitFor("the organisation") { run.tabTitles().isNotEmpty() && run.textsIn().contains("Технопарк «Инженерная долина»") }
    }

    @Test
    fun similarVacancies() { // J27
        val run = careerTab().vacancy("Младший программист")
        run.scrollToEnd(R.id.vacancyDetailsList).press("Похожие вакансии").waitSees("Преподаватель информатики")
        // Five similar vacancies are listed, and the vacancy itself is not among them.
        assertEquals(5, run.rows(R.id.similarVacanciesList))
        assertFalse(run.textsIn().contains("Младший программист"))
        // A vacancy without a salary says so, without the tax line.
        run.scrollToEnd(R.id.similarVacanciesList).press("Производственная практика: программирование").waitSees("Зарплата не указана")
        // The opened vacancy has no salary, so neither the net nor the before-tax line appears.
        assertFalse(run.textsIn().contains("на руки"))
    }
}
