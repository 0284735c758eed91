package ru.norvolin.iac.events

import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import java.util.Locale

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h1500dp")
class EventsTabTest {

    /**
     * J8: the three pages, each the first page of its type; the next page at the list's end; pull-to-refresh.
     * (No type is without actual events in the server's data, so the page's empty state shows only in J9's search.)
     */
    @Test
    fun eventsTabPagesItsListsAndRefreshes() {
        val run = AppRun().asGuest().waitSees("Научный пикник")
        assertEquals(listOf("event/?limit=10&offset=0&type=event&is_actual=true"), requests("event/?limit=10&offset=0&type=event"))
        assertFalse(run.shows("Конференция молодых учёных"))

        // The next page comes below the last row: the user scrolls on to see it.
        run.scrollToEnd(R.id.eventsView).waitFor("the next page") { run.scrollToEnd(R.id.eventsView).shows("Конференция молодых учёных") }
        assertEquals(listOf("event/?limit=10&offset=10&type=event&is_actual=true"), requests("event/?limit=10&offset=10"))

        run.pullToRefresh(R.id.refreshView)
        run.waitFor("the refreshed first page") { requests("event/?limit=10&offset=0&type=event").size == 2 }

        run.press("Проекты").waitSees("Проект «Читаем вместе»")
        assertFalse(run.sees("Научный пикник"))
        run.press("Конкурсы").waitSees("Хакатон «Городские сервисы»")
    }

    /** J8 under a Turkish default locale, which upper-cases "i" to a dotted "İ": the competitions' statuses are still read. */
    @Test
    fun eventsAreListedUnderATurkishDefaultLocale() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            AppRun().asGuest().waitSees("Научный пикник").press("Конкурсы").waitSees("Хакатон «Городские сервисы»")
        } finally {
            Locale.setDefault(locale)
        }
    }

    /** J9: the query narrows the list after its debounce (text typed on within it isn't sent); no match shows the empty state. */
    @Test
    fun searchNarrowsTheListAndShowsTheEmptyState() {
        val run = AppRun().asGuest().waitSees("Научный пикник")
        run.press("Поиск мероприятий").waitFor("the search screen") { run.onScreen(SearchView::class.java).isNotEmpty() }
        assertEquals(run.activity.getColor(R.color.colorIcon), run.view<ImageView>(R.id.searchFilterView).imageTintList!!.defaultColor)

        run.view<SearchView>(R.id.searchValueView).setQuery("пик", false)
        run.view<SearchView>(R.id.searchValueView).setQuery("пикник", false)
        run.waitFor("the narrowed list") { run.rows(R.id.eventsView) == 1 }.waitSees("Научный пикник")
        assertEquals(listOf("event/?limit=10&offset=0&search=%D0%BF%D0%B8%D0%BA%D0%BD%D0%B8%D0%BA&type=event&is_actual=true"), requests("event/?limit=10&offset=0&search"))

        run.view<SearchView>(R.id.searchValueView).setQuery("пикникк", false)
        run.waitSees("Ничего не найдено")
        assertFalse(run.sees("Научный пикник"))
    }
}
