/*
 * Drives the events filter screen in a guest session through AppRun and checks both what the
 * screen shows and the event requests it sends. kit lists the screen's texts with every filter at
 * its default, and it is compared against all shown texts, followed by the show button. The second
 * test moves the default time zone west of UTC, and restoreTheZone puts it back after every test.
 * datePicker and allows read the open MaterialDatePicker's calendar constraints, whose days are
 * UTC midnights.
 */
package ru.norvolin.iac.events

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h1500dp")
class FilterTest {

    /**
     * The texts are in screen order, and the same not-chosen text repeats for each unset choice
     * filter.
     */
    private val kit = listOf("Фильтр событий", "Актуальность", "Актуальные", "С даты", "По дату", "Район", "Не выбрано",
        "Направление", "Не выбрано", "Оплата", "Не выбрано", "Только онлайн", "Возраст", "Не указано", "Сбросить")

    /** J10: the kit with is_actual first; choice, multiple choice, switch and value dialog; clear; the count; the results. */
    @Test
    fun filterScreensNarrowTheEventsAndShowTheResults() {
        val run = AppRun().asGuest().waitSees("Научный пикник")
        // The last text is the show button with its count of matching events, which is 11 with
        // every filter at its default.
        run.click(R.id.searchFilterView).waitFor("the kit") { run.texts() == kit + "Показать (11)" }

        // Choosing a district and going back narrows the count to 2.
        run.press("Район").waitShows("Приморский").press("Приморский").back()
        run.waitFor("the district chosen") { run.texts().containsAll(listOf("Район", "Приморский", "Показать (2)")) }

        run.press("Возраст")
        val value = dialog().findViewById<EditText>(R.id.filterEditView)!!
        // The value field keeps only seven of the nine characters typed.
        value.setText("123456789")
        assertEquals("1234567", value.text.toString())
        value.setText("9")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.waitShows("Показать (1)")

        // The online switch is the only SwitchCompat on the screen; touching it brings the count
        // to 0 and leaves it checked.
        val online = run.onScreen(SwitchCompat::class.java).single()
        run.touch(online).waitShows("Показать (0)")
        assertTrue(online.isChecked)

        // An empty value is refused with an error text, and that text stays on screen after the
        // reset.
        run.press("Возраст")
        dialog().findViewById<EditText>(R.id.filterEditView)!!.setText("")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.waitShows("Введите сумму числом")

        // The reset restores every default; the leftover error text is ignored in the comparison.
        run.press("Сбросить").waitFor("the kit's defaults") { run.texts().filter { it != "Введите сумму числом" } == kit + "Показать (11)" }

        run.press("Оплата").waitShows("Платно").press("Платно").waitShows("Показать (1)")
        // Showing the results returns to the events list, and the list's filter icon then takes
        // the accent colour.
        run.press("Сбросить").waitShows("Показать (11)").press("Показать (11)").waitSees("Научный пикник")
        assertEquals("События", run.view<android.widget.TextView>(R.id.titleView).text)
        assertEquals(run.activity.getColor(R.color.colorAccent), run.view<ImageView>(R.id.searchFilterView).imageTintList!!.defaultColor)
        // The filtered list pages on by offset too.
        run.scrollToEnd(R.id.eventsView).waitFor("the next page") { run.scrollToEnd(R.id.eventsView).shows("Конференция молодых учёных") }
        // Filtered requests use the query built from the filters instead of the limit form, and
        // they page on by an offset of 10.
        assertEquals(listOf("event?is_actual=true&type=event&offset=0", "event?is_actual=true&type=event&offset=10"), requests("event?").takeLast(2))
    }

    /**
     * The zone is captured when the test instance is built, before any test changes it, so it can
     * be put back afterwards.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreTheZone() = TimeZone.setDefault(zone)

    /**
     * is_actual bounds the date range (the picker and the chosen dates), and both go out as query parameters;
     * on a device west of UTC, where the picker's UTC midnights fall on the day before.
     */
    @Test
    fun isActualLimitsTheDatesAndBothBecomeQueryParameters() {
        // New York is behind UTC, so a UTC midnight falls on the evening before in local time; the
        // picker must still allow and show the right days.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val today = LocalDate.now()
        val yesterday = today.minusDays(1)
        val run = AppRun().asGuest().waitSees("Научный пикник")
        run.click(R.id.searchFilterView).waitShows("Показать (11)")
        // Choosing past events narrows the count to 3 and bounds the dates so they end at
        // yesterday.
        run.press("Актуальность").waitShows("Прошедшие").press("Прошедшие").waitShows("Показать (3)")

        run.press("С даты")
        assertTrue(datePicker(run).allows(yesterday))
        assertFalse(datePicker(run).allows(today))
        // Confirming the picker as opened sets yesterday as the start date, and both ends of the
        // range then go out as yesterday.
        datePicker(run).dialog!!.findViewById<View>(R.id.confirm_button)!!.performClick()
        run.waitShows(shown(yesterday))
        run.waitFor("the past dates sent") { requests("event?").lastOrNull().orEmpty().startsWith("event?is_actual=false&date_after=$yesterday&date_before=$yesterday&") }

        // Back to the actual events: the chosen range moves up to today.
        run.press("Актуальность").waitShows("Прошедшие").press("Актуальные").waitShows(shown(today))
        assertFalse(run.shows(shown(yesterday)))
        run.waitFor("the actual dates sent") { requests("event?").lastOrNull().orEmpty().startsWith("event?is_actual=true&date_after=$today&date_before=$today&") }
        // Reopening the picker from today's date shows that its bounds moved with is_actual.
        run.press(shown(today))
        assertTrue(datePicker(run).allows(today))
        assertFalse(datePicker(run).allows(yesterday))
    }

    /**
     * Dates are shown as a two-digit day, month and year.
     */
    private fun shown(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("dd.MM.yy"))

    private fun datePicker(run: AppRun): MaterialDatePicker<*> {
        // Fragments are collected depth-first through each child manager, so a picker opened from
        // a nested fragment is found too; the last one collected is returned.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all((run.activity as FragmentActivity).supportFragmentManager).filterIsInstance<MaterialDatePicker<*>>().last()
    }

    /** Whether the picker lets the user pick [date] (the picker's days are UTC midnights). */
    private fun MaterialDatePicker<*>.allows(date: LocalDate) = arguments!!.getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!
        .dateValidator.isValid(date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
}
