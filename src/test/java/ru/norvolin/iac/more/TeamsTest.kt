/*
 * Checks the team news reached from the More tab as a guest: its teams and people pages, paging
 * and refresh, search and filter, a team's details with its contact links, and its competitions.
 * `teamNews` opens the section and waits for a known team before each test. Links that leave the
 * app are checked through `leftApp`, whose intents keep the order of the taps. Most tests switch
 * to the people page by tapping its tab and wait for that page's own search hint.
 */
package ru.norvolin.iac.more

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R

/** J29–J33: team news, its search and filter, a team's details and its competitions. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1200dp")
class TeamsTest {

    private fun teamNews(): AppRun = moreTab().tap("Команды").waitShows("Поиск команд").waitShows("Код будущего")

    @Test
    @Config(qualifiers = "h470dp")
    fun teamNewsHasTwoPagesAndPagesAndRefreshes() {
        val run = teamNews()
        // The teams page is the first list: ten items, then the eleventh when scrolled to the end.
        val teams = run.view<RecyclerView>(R.id.teamsListView)
        // The first page holds exactly ten items.
        run.waitFor("the first page") { teams.adapter!!.itemCount == 10 }
        val refresh = run.view<SwipeRefreshLayout>(R.id.refreshView)
        // After a pull to refresh, the refresh indicator must stop and the list must still show
        // the known team.
        run.pullToRefresh(R.id.refreshView).waitFor("the refresh") { !refresh.isRefreshing && run.shows("Код будущего") }
        // Each pass scrolls further on; the wait ends once an item of the next page, the eleventh,
        // is shown.
        run.waitFor("the next page") { run.scrollOn(R.id.teamsListView); run.texts().contains("Ищем: Аналитик") }
        run.tap("Соискатели").waitShows("Поиск соискателей")
        assertTrue(run.shows("Козлов Дмитрий") && run.shows("Волков Игорь"))
    }

    @Test
    fun teamNewsOpensTeamsEventsPeopleAndEventLinks() {
        val run = teamNews()
        run.tap("Инженерный десант").waitShows("Собираем роботов и прототипы.").back()
        run.waitShows("Поиск команд").tap("Турнир по робототехнике").waitShows("Команды собирают роботов").back()
        run.waitShows("Поиск команд").tap("Фестиваль студенческого кино")
        // An event item with its own link opens that link outside the app instead of a screen.
        assertEquals(Uri.parse("https://film-fest.example.org"), run.leftApp.last().data)
        run.tap("Соискатели").waitShows("Поиск соискателей").tap("Козлов Дмитрий").waitShows("Пишу код и участвую в хакатонах.")
    }

    @Test
    fun searchFindsTeamNewsOfTheShownPage() {
        // The search is opened from the people page, and its results must keep the user on that
        // page.
        val run = teamNews().tap("Соискатели").waitShows("Поиск соискателей").tap("Поиск соискателей")
        run.waitShows("Новикова Елена Игоревна")
        run.view<SearchView>(R.id.searchValueView).setQuery("фото", false)
        run.waitFor("the search result") { run.shows("Волков Игорь") && !run.shows("Козлов Дмитрий") }
        assertTrue(run.shows("Соискатели"))
    }

    @Test
    fun filterNarrowsTeamNews() {
        val run = teamNews().tap("Соискатели").waitShows("Поиск соискателей")
        run.click(R.id.searchFilterView).waitShows("Специальности").tap("Специальности").waitShows("Фотограф")
        // Choosing the specialty and going back to the filter shows a count of one match.
        run.press("Фотограф").back().waitShows("Показать (1)").tap("Показать (1)")
        run.waitFor("the filtered list") { run.shows("Волков Игорь") && !run.shows("Козлов Дмитрий") }
    }

    @Test
    fun teamShowsItsContactsAndParticipants() {
        val run = teamNews().tap("Код будущего").waitShows("Делаем городские сервисы на хакатонах.")
        // The device has a mail app.
        shadowOf(run.activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.mail"; name = "Compose" } })
        assertTrue(run.shows("Участники") && run.shows("Петров Пётр Андреевич") && run.shows("Козлов Дмитрий"))
        run.tap("+7 911 000-10-01").tap("code-future@example.org").tap("https://code-future.example.org")
        // Three taps give three intents in order: dial, send-to and view.
        assertEquals(listOf(Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW), run.leftApp.map { it.action })
        // The shown number's spaces and dashes are stripped: "+7 911 000-10-01" becomes
        // "tel:+79110001001".
        assertEquals(Uri.parse("tel:+79110001001"), run.leftApp[0].data)
        // The address travels in `EXTRA_EMAIL`, not in the intent's data.
        assertEquals(listOf("code-future@example.org"), run.leftApp[1].getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(Uri.parse("https://code-future.example.org"), run.leftApp[2].data)
        // A participant's name opens that user's profile.
        run.tap("Иванова Анна Сергеевна").waitShows("Координатор молодёжных проектов")
    }

    @Test
    fun teamCompetitionsShowItsNewsAndAchievements() {
        val run = teamNews().tap("Код будущего").waitShows("Конкурсы и достижения команды").tap("Конкурсы и достижения команды")
        run.waitShows("Турнир дебатов").tap("Достижения").waitShows("Олимпиада по программированию")
        assertTrue(run.shows("Лучшее техническое решение"))
        run.tap("Олимпиада по программированию").waitShows("Пять часов на восемь задач").back()
        run.waitShows("Конкурсы").tap("Конкурсы").tap("Турнир дебатов").waitShows("Команды спорят о городе будущего")
        // On the competitions tab, the achievement list's entry is no longer shown.
        assertFalse(run.shows("Олимпиада по программированию"))
    }
}
