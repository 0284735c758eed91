package ru.norvolin.iac.events

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity

/** Event details and the screens they lead to. A tall screen, so that every row of the details is laid out. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventDetailsTest {

    private fun picnic() = AppRun().asGuest().waitSees("Научный пикник").press("Научный пикник").waitShows("Организаторы")

    /** J11: the rows in their order, pull-to-refresh, and the organiser opening its organisation. */
    @Test
    fun eventDetailsShowTheirRowsRefreshAndOpenTheOrganiser() {
        val run = picnic()
        val rows = listOf("Очно", "Наука и образование", "Научный пикник", "11:00-17:00", "Школьники, Семьи с детьми", "Целевая аудитория",
            "Организаторы", "Лаборатория «Фотон»", "Описание", "Опыты под открытым небом", "Подробнее", "Место проведения", "Научная ул., 30",
            "Показать на карте", "Оценка мероприятия", "0 отзывов", "СМОТРЕТЬ ОТЗЫВЫ", "Подробнее на DOBRO.RU", "Похожие мероприятия")
        val texts = run.texts()
        assertEquals(rows, rows.sortedBy { row -> texts.indexOfFirst { it.startsWith(row) }.also { assertTrue(row, it >= 0) } })
        assertEquals("the rating of no reviews", listOf("0.0"), texts.subList(texts.indexOf("Оценка мероприятия") + 1, texts.indexOf("0 отзывов")))

        run.pullToRefresh(R.id.refreshView).waitFor("the refreshed event") { requests("event/25/").size == 2 }

        run.press("Лаборатория «Фотон»").waitShows("Лаборатория изучает оптику")
    }

    /** J11's status row: an interactive event's status, with the application window only while applications are open. */
    @Test
    fun anInteractiveEventShowsItsStatusAndTheApplicationWindowWhileOpen() {
        val run = AppRun().asGuest().waitSees("Научный пикник").press("Конкурсы").waitSees("Хакатон «Городские сервисы»")
        run.press("Хакатон «Городские сервисы»").waitShows("Организаторы")
        val open = run.texts()
        assertTrue(open[open.indexOf("Идёт приём заявок") + 1].contains(Regex("\\d{4}")))
        run.back().waitSees("Турнир по робототехнике").press("Турнир по робототехнике").waitShows("Организаторы")
        val done = run.texts()
        assertEquals("Школьники, Студенты", done[done.indexOf("Приём заявок завершён") + 1])
    }

    /** J12: "more" opens the whole description under the event's name. */
    @Test
    fun theFullDescriptionOpensFromTheDetails() {
        val run = picnic().press("Подробнее").waitShows("Приходите всей семьёй!")
        assertEquals("Научный пикник", run.texts().first())
        assertFalse(run.shows("Организаторы"))
    }

    /** J13: the map and Dobro rows leave the app through their intents. */
    @Test
    fun mapAndDobroLinksLeaveThroughTheirIntents() {
        val run = picnic().press("Показать на карте").press("Подробнее на DOBRO.RU")
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), run.leftApp.map { it.action })
        assertEquals(listOf(Uri.parse("geo:59.945,30.265?q=Научная ул., 30"), Uri.parse("https://dobro.example.org/event/25")), run.leftApp.map { it.data })
    }

    /** J14: similar events page on like any list, and each opens its own details. */
    @Test
    fun similarEventsPageOnAndOpenTheirDetails() {
        val run = picnic().press("Похожие мероприятия").waitSees("Лекция «Как устроена память»")
        assertFalse(run.shows("Конференция молодых учёных"))
        run.scrollToEnd(R.id.similarEventsList).waitFor("the next page") { run.scrollToEnd(R.id.similarEventsList).shows("Конференция молодых учёных") }
        assertEquals(listOf("event/25/other/?limit=10&offset=0", "event/25/other/?limit=10&offset=10"), requests("event/25/other"))

        run.press("Конференция молодых учёных").waitShows("Доклады студентов и аспирантов")
        assertEquals(listOf("event/30/"), requests("event/30"))
    }

    /** J15: an event's reviews: the rating header, then each review with its stars. */
    @Test
    fun reviewsShowTheRatingAndEachReviewWithItsStars() {
        val run = picnic().press("Похожие мероприятия").waitSees("Лекция «Как устроена память»")
        run.press("Лекция «Как устроена память»").waitShows("2 отзыва")
        run.press("СМОТРЕТЬ ОТЗЫВЫ").waitShows("Очень понятная лекция.")
        val texts = run.texts()
        assertEquals(listOf("Отзывы", "Оценка мероприятия", "4.5", "2 отзыва"), texts.take(4))
        assertTrue(texts[4].matches(Regex("Анна Иванова, \\d\\d\\.\\d\\d\\.\\d\\d, \\d\\d:\\d\\d")))
        assertEquals("Очень понятная лекция.", texts[5])
        assertTrue(texts[6].startsWith("Дмитрий Козлов, "))
        assertEquals("Хотелось бы больше вопросов из зала.", texts[7])
        val off = run.activity.getDrawable(R.drawable.ic_star_off)!!.constantState
        val stars = run.onScreen(ImageView::class.java).filter { it.id in listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5) }
        assertEquals(listOf(false, false, false, false, false, false, false, false, false, true), stars.map { it.drawable.constantState == off })
        // The rate-4 row, recycled for the rate-5 review, turns its fifth star back on.
        val list = run.shown<RecyclerView>(R.id.ratesView)
        list.adapter!!.onBindViewHolder(list.findViewHolderForAdapterPosition(2)!!, 1)
        assertFalse(stars.any { it.drawable.constantState == off })
    }

    /** An event the server doesn't know (opened from a notification): the download error, no rows. */
    @Test
    fun anUnknownEventShowsTheDownloadError() {
        val run = AppRun().launch(MainActivity.getEventDetailIntent(RuntimeEnvironment.getApplication(), 999))
        run.waitShows("Не удалось загрузить данные")
        assertFalse(run.shows("Организаторы"))
    }
}
