/*
 * Checks the articles list opened from the More tab as a guest. `articles()` reaches it and waits
 * for both the search hint and a known article before each test. The tests drive the section
 * filter, whose show button carries the number of matching articles, and the search view, whose
 * query is set without submitting. One test guards that a search left with no results does not
 * narrow the filter's count.
 */
package ru.norvolin.iac.more

import androidx.appcompat.widget.SearchView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R

/** J34, J35: articles, their search and filter, and an article with the organisations that can help. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1200dp")
class ArticlesTest {

    /**
     * Waiting for a known article as well as the hint makes sure the list has loaded before a test
     * reads it.
     */
    private fun articles(): AppRun = moreTab().tap("Статьи").waitShows("Поиск статей").waitShows("Где заниматься спортом бесплатно")

    @Test
    fun articlesAreListedSearchedAndFiltered() {
        val run = articles()
        assertTrue(run.shows("Как найти первую работу") && run.shows("Волонтёрство: с чего начать"))
        run.click(R.id.searchFilterView).waitShows("Раздел").tap("Раздел")
        // The button's "(2)" is the count for the chosen section; pressing it must leave those two
        // articles shown and the third article gone.
        run.waitShows("Полезно знать").tap("Полезно знать").waitShows("Показать (2)").tap("Показать (2)")
        run.waitFor("the filtered list") { run.shows("Как собрать команду на хакатон") && run.shows("Волонтёрство: с чего начать") }
        assertFalse(run.shows("Как найти первую работу"))
        // After closing the filter, the search is opened from its hint and waits for the
        // unfiltered article, so the query below runs over the whole list.
        run.back().waitShows("Поиск статей").tap("Поиск статей").waitShows("Как найти первую работу")
        // Passing false sets the query without submitting it; the list updates on the text alone.
        run.view<SearchView>(R.id.searchValueView).setQuery("спорт", false)
        run.waitFor("the search result") { run.shows("Где заниматься спортом бесплатно") && !run.shows("Как найти первую работу") }
    }

    /** The filter opened after a left search counts the whole section, not the search's results. */
    @Test
    fun theFilterAfterALeftSearchCountsTheWholeSection() {
        val run = articles().tap("Поиск статей").waitShows("Как найти первую работу")
        run.view<SearchView>(R.id.searchValueView).setQuery("космос", false)
        // The empty search is left with back, and the list shows the first article again before
        // the filter is opened.
        run.waitSees("Ничего не найдено").back().waitShows("Поиск статей").waitShows("Как найти первую работу")
        run.click(R.id.searchFilterView).waitShows("Раздел").tap("Раздел")
        // The count is still 2, the same as without any search in the first test.
        run.waitShows("Полезно знать").tap("Полезно знать").waitShows("Показать (2)")
    }

    @Test
    fun articleShowsItsTextAndTheOrganisationsThatCanHelp() {
        val run = articles().tap("Как найти первую работу").waitShows("Начните со стажировок")
        assertTrue(run.shows("Кто может помочь") && run.shows("Студия дизайна «Контур»"))
        // Tapping an organisation leaves the article: the "who can help" heading must be gone
        // while the organisation's name is shown.
        run.tap("Колледж цифровых технологий № 7").waitFor("the organisation") { !run.shows("Кто может помочь") && run.shows("Колледж цифровых технологий № 7") }
    }
}
