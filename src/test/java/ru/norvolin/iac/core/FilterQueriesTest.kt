/*
 * Checks that a map of chosen filter values becomes the query string of each filtered list.
 * toApiModel turns the chosen values into query pairs, and the get*Path builders of
 * WeSpbApiContracts append those pairs to the local server's path. One set of choices covers text,
 * single-choice, multiple-choice, boolean, integer and date-range filters.
 */
package ru.norvolin.iac.core

import android.app.Application
import kotlinx.collections.immutable.immutableMapOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.WeSpbApiContracts.Server
import ru.norvolin.iac.api.mapper.FilterValue
import ru.norvolin.iac.api.mapper.toApiModel
import ru.norvolin.iac.core.domain.type.FilterType
import ru.norvolin.iac.core.domain.value.Filter
import ru.norvolin.iac.core.domain.value.FilterChoiceValue
import ru.norvolin.iac.core.domain.value.FilterMultipleChoiceValue
import ru.norvolin.iac.core.domain.value.FilterValue as Chosen

/** The chosen filters as the query of a filtered list's URL (FilterMapper, then WeSpbApiContracts.get*Path). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilterQueriesTest {

    @Test
    fun chosenFiltersBecomeTheQueryOfEachFilteredList() {
        // Each date is 18:30 UTC on the given day; only the day part reaches the query.
        fun day(day: Int) = ZonedDateTime.of(2026, 12, day, 18, 30, 0, 0, ZoneOffset.UTC)
        val chosen = immutableMapOf<String, Chosen>(
            "search" to Chosen.TextFilter("park walk"),
            "is_online" to Chosen.ChoiceFilter(FilterChoiceValue.Boolean(true, "Онлайн")),
            "activity" to Chosen.MultipleChoiceFilter(immutableMapOf(
                "2" to FilterMultipleChoiceValue("2", "Спорт"), "4" to FilterMultipleChoiceValue("4", "Культура"))),
            "is_free" to Chosen.BooleanFilter(false),
            "age" to Chosen.IntegerFilter(16),
            "date" to Chosen.Range(day(20)..day(25), Filter.RangeFilter("date", FilterType.RANGE, "after", "before"))
        )
        // In this expected query, the space is percent-encoded and each chosen activity key
        // repeats the parameter. The false is_free filter adds nothing. The range's two ends take
        // the filter's after and before suffixes on its name.
        val query = "search=park%20walk&is_online=true&activity=2&activity=4&age=16&date_after=2026-12-20&date_before=2026-12-25"
        // The pairs keep the map's insertion order, and the expected query follows that order.
        val queries = chosen.toApiModel()
        assertEquals("http://localhost/api/event?$query", WeSpbApiContracts.getEventsPath(Server.LOCAL, queries).toString())
        assertEquals("http://localhost/api/organization?$query", WeSpbApiContracts.getOrganisationsPath(Server.LOCAL, queries).toString())
        assertEquals("http://localhost/api/vacancy?$query", WeSpbApiContracts.getVacanciesPath(Server.LOCAL, queries).toString())
        assertEquals("http://localhost/api/articles?$query", WeSpbApiContracts.getArticlesPath(Server.LOCAL, queries).toString())
        // The team-news path takes raw pairs made with FilterValue.of and appends them in the
        // order given.
        assertEquals("http://localhost/api/news/team_news?type=team&offset=10",
            WeSpbApiContracts.getTeamNewsPath(Server.LOCAL, listOf("type" to FilterValue.of("team"), "offset" to FilterValue.of("10"))).toString())
    }
}
