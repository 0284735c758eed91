/*
 * Answers WeSpbApi calls from data built in code instead of a server: overrides wrap fixed model
 * objects in RxJava Single or Completable, and the login, password, registration and some list
 * calls first wait about one second through timer or delay, so callers see asynchronous timing.
 * Paging arguments shape results only through getOrganizations and getTeamNewsList, where the
 * query "empty" selects an empty page; most other calls ignore their ids, cookies and tokens. Some
 * methods chain into others: getSimilarEventList into getEvents, getOrganizationDivisions into
 * getOrganizations, and createPassword into getOwnUser, whose result it reads with blockingGet.
 * The only state is a two-year time window fixed in init and read by the random date helpers.
 * Filter kits are parsed from embedded JSON by kotlinx.serialization on each call.
 */
package ru.norvolin.iac.api

import android.net.Uri
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse
import okhttp3.Headers
import retrofit2.Response
import ru.norvolin.iac.api.model.Achievement
import ru.norvolin.iac.api.model.Address
import ru.norvolin.iac.api.model.Article
import ru.norvolin.iac.api.model.ArticleDetails
import ru.norvolin.iac.api.model.Competence
import ru.norvolin.iac.api.model.Education
import ru.norvolin.iac.api.model.EducationProfile
import ru.norvolin.iac.api.model.Event
import ru.norvolin.iac.api.model.EventDetail
import ru.norvolin.iac.api.model.FiltersKit
import ru.norvolin.iac.api.model.Image
import ru.norvolin.iac.api.model.NotificationSubscription
import ru.norvolin.iac.api.model.Organisation
import ru.norvolin.iac.api.model.OrganisationDetails
import ru.norvolin.iac.api.model.Organizer
import ru.norvolin.iac.api.model.OwnUserProfile
import ru.norvolin.iac.api.model.Page
import ru.norvolin.iac.api.model.Pretender
import ru.norvolin.iac.api.model.RateComment
import ru.norvolin.iac.api.model.RateOrganization
import ru.norvolin.iac.api.model.RateUser
import ru.norvolin.iac.api.model.Team
import ru.norvolin.iac.api.model.TeamDetails
import ru.norvolin.iac.api.model.TeamNews
import ru.norvolin.iac.api.model.TeamParticipant
import ru.norvolin.iac.api.model.TeamUser
import ru.norvolin.iac.api.model.UserCompetenceLevel
import ru.norvolin.iac.api.model.UserProfile
import ru.norvolin.iac.api.model.UserTeam
import ru.norvolin.iac.api.model.Vacancy
import ru.norvolin.iac.api.model.VacancyDetails
import ru.norvolin.iac.api.model.VacancyOrganisation
import ru.norvolin.iac.api.model.Value
import ru.norvolin.iac.api.model.Work
import ru.norvolin.iac.api.request.ChangePasswordRequest
import ru.norvolin.iac.api.request.CheckCodeRequest
import ru.norvolin.iac.api.request.CreatePasswordRequest
import ru.norvolin.iac.api.request.LinkEkpRequest
import ru.norvolin.iac.api.request.LoginRequest
import ru.norvolin.iac.api.request.NotificationSubscriptionRequest
import ru.norvolin.iac.api.request.RegisterDeviceRequest
import ru.norvolin.iac.api.request.RegisterParticipantEventRequest
import ru.norvolin.iac.api.request.RegistrationRequest
import ru.norvolin.iac.api.request.ResetPasswordRequest
import ru.norvolin.iac.core.domain.entity.VisitorRegistration
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * After construction nothing here is written again, and each call builds new objects, so a result
 * never depends on which calls came before it or how many times they ran.
 */
class MockWeSpbApi : WeSpbApi {
    /**
     * Read only in init, where it is set to the construction time and moved back 24 months; it
     * keeps that shifted time for the life of the object.
     */
    private val calendar = GregorianCalendar()
    /**
     * Lower bound of the random date window, in epoch milliseconds: the construction time minus 24
     * calendar months.
     */
    private val startTime: Long
    /**
     * Upper bound of the random date window, in epoch milliseconds: the construction time, read
     * from a second calendar so the shifted field is not reused.
     */
    private val endTime: Long

    init {
        // Shifting by calendar months instead of a fixed count of milliseconds lets the calendar
        // handle month lengths and leap years; an object built in month M of year Y gets a
        // startTime in month M of year Y−2, at the same time of day.
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.add(Calendar.MONTH, -24)
        startTime = calendar.timeInMillis

        // This local calendar shadows the field, so the field keeps the shifted value and endTime
        // comes from a fresh clock reading. Adding zero months leaves it at the current time,
        // which puts endTime about two years after startTime, the order that generateDate relies
        // on.
        val calendar = GregorianCalendar()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.add(Calendar.MONTH, 0)
        endTime = calendar.timeInMillis
    }

    override fun getArticles(url: String): Single<Page<Article>> {
        TODO("not implemented")
    }

    override fun getArticleFilters(): Single<FiltersKit> {
        TODO("not implemented")
    }

    override fun linkEkp(cookie: String, csrfToken: String, request: LinkEkpRequest): Completable {
        println("not implemented")
        TODO("not implemented")
    }

    override fun unlinkEkp(cookie: String, csrfToken: String): Completable {
        println("not implemented")
        TODO("not implemented")
    }

    /**
     * Ignores the user id and the paging values and answers at once with an empty Page, so callers
     * see no achievements and no delay.
     */
    override fun getUserAchievements(id: Long, limit: Int, offset: Int): Single<Page<Achievement>> {
        return Single.just(Page(0, null, null, emptyList()))
    }

    override fun getArticle(id: Long): Single<ArticleDetails> {
        TODO("not implemented")
    }

    override fun getArticles(limit: Int, offset: Int, query: String?): Single<Page<Article>> {
        TODO("not implemented")
    }

    override fun getActivityNotificationSubscriptions(cookie: String, csrfToken: String): Single<List<NotificationSubscription>> {
        TODO("not implemented")
    }

    override fun subscribeToNotifications(
        cookie: String,
        csrfToken: String,
        request: List<NotificationSubscriptionRequest>
    ): Completable {
        TODO("not implemented")
    }

    override fun getTeamNewsList(url: String): Single<Page<TeamNews>> {
        TODO("not implemented")
    }

    override fun getTeamNewsFilters(): Single<FiltersKit> {
        TODO("not implemented")
    }

    override fun getTeamNews(id: Long, limit: Int, offset: Int): Single<Page<TeamNews>> {
        TODO("not implemented")
    }

    /**
     * Completes at once with no timer, unlike the password and registration calls. The device
     * request, cookie and token are not read, so every registration succeeds.
     */
    override fun registerDevice(cookie: String, csrfToken: String, request: RegisterDeviceRequest): Completable {
        return Completable.complete()
    }

    override fun getVacancies(url: String): Single<Page<Vacancy>> {
        TODO("not implemented")
    }

    override fun getVacancyFilters(): Single<FiltersKit> {
        TODO("not implemented")
    }

    override fun getOrganizations(url: String): Single<Page<Organisation>> {
        TODO("not implemented")
    }


    /**
     * The organizer id and paging are ignored; the empty Page is emitted immediately on the
     * subscribing thread, because Single.just adds no scheduler.
     */
    override fun getOrganisationEvents(organizer: Long, limit: Int, offset: Int): Single<Page<Event>> {
        return Single.just(Page(0, null, null, emptyList()))
    }

    override fun getOrganizationRates(
        id: Long,
        limit: Int,
        offset: Int,
        isActual: Boolean?
    ): Single<Page<RateOrganization>> {
        // Both ratings are fixed. The id, limit, offset and isActual are not read, so every page
        // request returns the same two entries, with ids 1 and 2 and scores 2.3 and 3.3.
        return Single.just(
            Page(
                10, null, null, listOf(
                    RateOrganization(
                        1, 2.3, Date(123456), RateComment(1, "test", "test visible", true, false),
                        RateUser(1, "demo user")
                    ),
                    RateOrganization(
                        2, 3.3, Date(1234567), RateComment(1, "test", "test visible 321", true, false),
                        RateUser(1, "demo user 2")
                    )
                )
            )
        )
    }

    /**
     * Returns the same two ratings as getOrganizationRates, rebuilt on each call; the event id and
     * paging are not read, so different events share one rating list.
     */
    override fun getEventRates(id: Long, limit: Int, offset: Int): Single<Page<RateOrganization>> {
        return Single.just(
            Page(
                10, null, null, listOf(
                    RateOrganization(
                        1, 2.3, Date(123456), RateComment(1, "test", "test visible", true, false),
                        RateUser(1, "demo user")
                    ),
                    RateOrganization(
                        2, 3.3, Date(1234567), RateComment(1, "test", "test visible 321", true, false),
                        RateUser(1, "demo user 2")
                    )
                )
            )
        )
    }

    override fun getOwnTeams(
        cookie: String,
        csrfToken: String,
        limit: Int,
        offset: Int
    ): Single<Page<UserTeam>> {
        // Cookie, token and paging are ignored; two teams with ids 1 and 2 and four participants
        // each are returned immediately, whatever page is requested.
        return Single.just(
            Page(
                10,
                null,
                null,
                listOf(
                    UserTeam(
                        1,
                        "Name",
                        Image(
                            "",
                            Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                            "",
                            true
                        ),
                        participantCount = 4
                    ),
                    UserTeam(
                        2,
                        "Name",
                        Image(
                            "",
                            Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                            "",
                            true
                        ),
                        participantCount = 4
                    )
                )
            )
        )
    }

    override fun getOwnUser(cookie: String, csrfToken: String): Single<OwnUserProfile> {
        // Arguments are positional, so each value lands in whichever OwnUserProfile parameter
        // holds its slot. Adding or reordering constructor parameters shifts every later value,
        // and runs of same-typed arguments here (the four true flags, the Value entries) could
        // still compile after such a shift. Cookie and token are not read, which lets
        // createPassword call this with arbitrary arguments.
        return Single.just(
            OwnUserProfile(
            1,
            "sampleEmail@sample.com",
            Image("", Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"), "name", true),
            "Иван",
            "Иванов",
            "Иванович",
            Date(123456),
            "contactEmail@sample.com",
            "+79377777777",
            "Закончил с отличием отделение теории языкознания в СПбГУ. Выпустившись, внезапно обнаружил отсутствие практики языкознания и помчался в Москву восполнять пробелы. По ходу этого восполнения увлекся разными методами анализа данных, особенно - графами, стал участвовать в проектах, связанных с применением этих методов к данным разных языков, и даже нашел себе очень интересную работу по специальности.",
            listOf(
                Education(
                    id = 1,
                    educationLevel = Value(1, "Высшее"),
                    institution = "Балтийский государственный технический университет “ВОЕНМЕХ” имени Д.Ф. Устинова",
                    specialityDirection = "Программное обеспечение вычислительной техники и автоматизированных систем",
                    endYear = 2002
                ),
                Education(
                    id = 1,
                    educationLevel = Value(2, "Высшее"),
                    institution = "Балтийский государственный технический университет “ВОЕНМЕХ” имени Д.Ф. Устинова",
                    specialityDirection = "Информационные технологии",
                    endYear = 2007
                )
            ),
            listOf(
                Value(id = 1, name = "Программист"),
                Value(id = 2, name = "Тестировщик")
            ),
            listOf(
                Competence(
                    id = 1,
                    competence = Value(id = 1, name = "Бухгалтерская отчетность"),
                    level = UserCompetenceLevel(id = "", name = "")
                ),
                Competence(
                    id = 2,
                    competence = Value(id = 2, name = "Нагрузочное тестирование"),
                    level = UserCompetenceLevel(id = "", name = "")
                )
            ),
            emptyList(),
            true,
            true,
            true,
            true,
            null,
            true,
            Value(
                id = 2,
                name = "Женский"
            ),
            null,
            null,
            Value(
                id = 3,
                name = "Свердловский"
            ),
            Value(1, "Статус 1"),
            Value(1, "Слесарное"),
            "Волонтерская организация Фиксики",
            Value(1, "XXL"),
            null,
            "Достижения",
            true,
            listOf(
                Work(1, "yandex", "Программист"),
                Work(2, "Yandex", "Тестировщик")
            ),
            emptyList(),
            emptyList()
        ))
    }

    override fun login(request: LoginRequest): Single<Response<Unit>> {
        // Single.timer emits after one second on RxJava's computation scheduler. flatMap drops
        // that tick and only then builds the response inside fromCallable, so subscribers get a
        // success about one second later whatever the request holds.
        return Single.timer(1, TimeUnit.SECONDS)
            .flatMap { Single.fromCallable {
                // Retrofit's Response.success yields a 200 response carrying these headers. The
                // header values are fixed text, so any downstream code that reads cookies from a
                // login response gets the same values on every call.
                Response.success(
                    Unit,
                    Headers.of(mutableMapOf("Set-Cookie" to "token", "Set-Cookie" to "cookie")))
            } }
    }

    override fun loginEsia(url: String, cookie: String): Single<Response<Unit>> {
        // Same one-second delay and same success response as login; neither the url nor the cookie
        // argument is read, so any redirect target or cookie succeeds.
        return Single.timer(1, TimeUnit.SECONDS)
            .flatMap { Single.fromCallable {
                Response.success(
                    Unit,
                    Headers.of(mutableMapOf("Set-Cookie" to "token", "Set-Cookie" to "cookie")))
            }
            }
    }


    override fun resetPassword(request: ResetPasswordRequest): Completable {
        // Completable.timer completes after one second and never signals an error, so every reset
        // request counts as sent, whatever address or data it carries.
        return Completable.timer(1, TimeUnit.SECONDS)
    }

    override fun changePassword(
        cookie: String,
        csrfToken: String,
        request: ChangePasswordRequest
    ): Completable {
        // Same one-second completion as resetPassword; the cookie, token and password change
        // request are not checked, so any old password is accepted.
        return Completable.timer(1, TimeUnit.SECONDS)
    }

    override fun createPassword(request: CreatePasswordRequest): Single<Response<OwnUserProfile>> {
        // Runs after the one-second timer, on the timer's computation thread. The body is the
        // fixed own-user profile; blockingGet returns at once because getOwnUser wraps a ready
        // value in Single.just, so the timer thread is not held waiting.
        return Single.timer(1, TimeUnit.SECONDS)
            .flatMap { Single.fromCallable {
                // These headers differ from login's: X-CSRFToken is set and Cookie is added,
                // instead of Set-Cookie, so code that reads tokens from this response must look
                // for these names.
                Response.success(
                    getOwnUser(cookie = ",", csrfToken = "").blockingGet(),
                    okhttp3.Headers.Builder().set ("X-CSRFToken", "token").add("Cookie", "cookie").build())
            } }
    }

    override fun getEvents(
        limit: Int,
        offset: Int,
        query: String?,
        type: String?,
        isActual: Boolean?
    ): Single<Page<Event>> {
        // Query, type, isActual and paging are not read; the page is always empty and arrives
        // immediately, which also empties every list built on top of this call.
        return Single.just(Page(0, null, null, emptyList()))
    }


    override fun getEvents(url: String): Single<Page<Event>> {
        TODO("not implemented")
    }

    override fun getSimilarEventList(
        id: Long,
        limit: Int,
        offset: Int
    ): Single<Page<Event>> {
        // Passes a null query and type and isActual true, and drops the event id; since getEvents
        // always answers with an empty page, the similar-events list is empty as well.
        return getEvents(limit, offset, null, null, true)
    }

    override fun getEvent(cookie: String, csrfToken: String, id: Long): Single<EventDetail> {
        TODO("Not yet implemented")
    }

    /**
     * Builds an organizer whose id is number as Long and whose short name ends with number, so 7
     * gives id 7 and a name ending in №7. Every other field is the same for each number.
     */
    private fun getOrganizer(number: Int): Organizer {
        return Organizer(
            number.toLong(), Uri.parse("https://upload.wikimedia.org/wikipedia/commons/thumb/1/1d/NKVD_Emblem_%28Solid_Colors%29.svg/1200px-NKVD_Emblem_%28Solid_Colors%29.svg.png"),
            "Средняя образовательная школа №$number", "Государственное бюджетное образовательное учреждение средняя общеобразовательная школа № 353 Московского района Санкт-Петербурга.",
            "type", null, "Школа", "phone", "", "", "", ""
        )
    }

    /**
     * Overloads the public getOrganization(id: Long) by parameter type: this Int version builds
     * one list entry whose id is number, with all remaining fields the same for each entry.
     */
    private fun getOrganization(number: Int): Organisation {
        return Organisation(
            number.toLong(), null, "Name", "fullName", emptyList(), "", Uri.EMPTY, "type", true, 1, 5.0
        )
    }
    override fun getOrganizations(
        limit: Int,
        offset: Int,
        query: String?,
        isMain: Boolean?
    ): Single<Page<Organisation>> {
        // Only the exact query "empty" selects an empty page, returned immediately; any other
        // text, and null, gets a generated page after one second.
        return if (query == "empty") {
            Single.just(Page(0, null, null, emptyList()))
        } else {
            // delay moves the emission onto RxJava's computation scheduler, so observers of this
            // branch run off the subscribing thread, unlike the immediate "empty" branch above.
            Single.just(
                Page(
                    limit,
                    "d",
                    null,
                    (offset until offset + limit).map {
                        // Ids follow the requested window: offset 20 and limit 3 give
                        // organisations 20, 21 and 22. A limit of 0 or below makes the until range
                        // empty, so the page then has no items.
                        getOrganization(it)
                    }.toList()
                )
            ).delay(1000, TimeUnit.MILLISECONDS)
        }
    }

    override fun getOrganizationDivisions(
        id: Long,
        limit: Int,
        offset: Int
    ): Single<Page<Organisation>> {
        // The parent id is not read and the query is null, so the "empty" branch is never taken;
        // every call gets a generated page one second later, with ids running from offset.
        return getOrganizations(limit, offset, null, null)
    }

    /**
     * kotlinx.serialization requires this opt-in marker for the reified parse extension, which
     * finds the FiltersKit serializer from the type argument. Json.nonstrict skips keys FiltersKit
     * does not declare. The text is parsed when the method is called, before Single.just, so a
     * parse failure is thrown to the caller instead of reaching onError.
     */
    @ImplicitReflectionSerializer
    override fun getEventFilters(): Single<FiltersKit> = Single.just(Json.nonstrict.parse("{\n" +
            "    \"filters\": {\n" +
            "        \"search\": {\n" +
            "            \"type\": \"string\",\n" +
            "            \"required\": false\n" +
            "        },\n" +
            "        \"employment_type\": {\n" +
            "            \"type\": \"multiple_choice\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Тип занятости\",\n" +
            "            \"choices\": []\n" +
            "        },\n" +
            "        \"district\": {\n" +
            "            \"type\": \"multiple_choice\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Район\",\n" +
            "            \"choices\": []\n" +
            "        },\n" +
            "        \"profiles\": {\n" +
            "            \"type\": \"multiple_choice\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Профиль\",\n" +
            "            \"choices\": []\n" +
            "        },\n" +
            "        \"subjects\": {\n" +
            "            \"type\": \"multiple_choice\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Предметы\",\n" +
            "            \"choices\": []\n" +
            "        },\n" +
            "        \"study_area_type\": {\n" +
            "            \"type\": \"multiple_choice\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Тип\",\n" +
            "            \"choices\": []\n" +
            "        },\n" +
            "        \"is_education_list\": {\n" +
            "            \"type\": \"boolean\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Отображать в списке ОО\"\n" +
            "        },\n" +
            "        \"is_employer_list\": {\n" +
            "            \"type\": \"boolean\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Отображать в списке работодателей\"\n" +
            "        },\n" +
            "        \"industry\": {\n" +
            "            \"type\": \"multiple_choice\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"Отрасль\",\n" +
            "            \"choices\": []\n" +
            "        },\n" +
            "        \"schedule\": {\n" +
            "            \"type\": \"multiple_choice\",\n" +
            "            \"required\": false,\n" +
            "            \"label\": \"График работы\",\n" +
            "            \"choices\": []\n" +
            "        }\n" +
            "    },\n" +
            "    \"ordering\": [\n" +
            "        \"search\",\n" +
            "        \"employment_type\",\n" +
            "        \"district\",\n" +
            "        \"profiles\",\n" +
            "        \"subjects\",\n" +
            "        \"study_area_type\",\n" +
            "        \"is_education_list\",\n" +
            "        \"is_employer_list\",\n" +
            "        \"industry\",\n" +
            "        \"schedule\"\n" +
            "    ]\n" +
            "}"))

    /**
     * Needs the same opt-in marker as getEventFilters for the reified parse call; the embedded
     * JSON matches getEventFilters' text, but it is parsed with the strict default configuration.
     */
    @ImplicitReflectionSerializer
    override fun getOrganizationsFilters(): Single<FiltersKit> {
        // Strict parsing throws here, synchronously, on any key FiltersKit does not declare. The
        // ten names under "ordering" match the ten keys under "filters" in the same sequence, so
        // each ordering entry names a filter defined above it.
        return Single.just(Json.parse("{\n" +
                "    \"filters\": {\n" +
                "        \"search\": {\n" +
                "            \"type\": \"string\",\n" +
                "            \"required\": false\n" +
                "        },\n" +
                "        \"employment_type\": {\n" +
                "            \"type\": \"multiple_choice\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Тип занятости\",\n" +
                "            \"choices\": []\n" +
                "        },\n" +
                "        \"district\": {\n" +
                "            \"type\": \"multiple_choice\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Район\",\n" +
                "            \"choices\": []\n" +
                "        },\n" +
                "        \"profiles\": {\n" +
                "            \"type\": \"multiple_choice\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Профиль\",\n" +
                "            \"choices\": []\n" +
                "        },\n" +
                "        \"subjects\": {\n" +
                "            \"type\": \"multiple_choice\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Предметы\",\n" +
                "            \"choices\": []\n" +
                "        },\n" +
                "        \"study_area_type\": {\n" +
                "            \"type\": \"multiple_choice\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Тип\",\n" +
                "            \"choices\": []\n" +
                "        },\n" +
                "        \"is_education_list\": {\n" +
                "            \"type\": \"boolean\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Отображать в списке ОО\"\n" +
                "        },\n" +
                "        \"is_employer_list\": {\n" +
                "            \"type\": \"boolean\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Отображать в списке работодателей\"\n" +
                "        },\n" +
                "        \"industry\": {\n" +
                "            \"type\": \"multiple_choice\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"Отрасль\",\n" +
                "            \"choices\": []\n" +
                "        },\n" +
                "        \"schedule\": {\n" +
                "            \"type\": \"multiple_choice\",\n" +
                "            \"required\": false,\n" +
                "            \"label\": \"График работы\",\n" +
                "            \"choices\": []\n" +
                "        }\n" +
                "    },\n" +
                "    \"ordering\": [\n" +
                "        \"search\",\n" +
                "        \"employment_type\",\n" +
                "        \"district\",\n" +
                "        \"profiles\",\n" +
                "        \"subjects\",\n" +
                "        \"study_area_type\",\n" +
                "        \"is_education_list\",\n" +
                "        \"is_employer_list\",\n" +
                "        \"industry\",\n" +
                "        \"schedule\"\n" +
                "    ]\n" +
                "}"))
    }

    override fun getOrganization(id: Long): Single<OrganisationDetails> {
        // The id is not read: the details always carry id 1 and the organizer from
        // getOrganizer(1), so every lookup returns the same record immediately.
        return Single.just(
            OrganisationDetails(
                1,
                "name",
                "fullName",
                "123456789",
                "123456789",
                false,
                true,
                true,
                true,
                Uri.parse("www.maskaballetonice.com"),
                Value(1L, "Образование"),
                "Иностранные языки",
                23,
                11,
                12,
                2,
                4,
                5,
                getOrganizer(1),
                listOf(
                    EducationProfile(
                        id = 1, name = "Тест", subjects = emptyList()
                    )
                ),
                emptyList(),
                "Тестовое описание организации",
                listOf(
                    Address(
                        "Зимбабве",
                        "Ленинградская ул., 1, Санкт-Петербург, Ленинградская обл., 193312",
                        latitude = 31.233, longitude = 587.947
                    )
                ),
                "samplerequest@mail.ru",
                false,
                12, emptyList(), emptyList(), emptyList(), emptyList(),
                Image(
                    "1",
                    Uri.parse("https://upload.wikimedia.org/wikipedia/commons/thumb/1/1d/NKVD_Emblem_%28Solid_Colors%29.svg/1200px-NKVD_Emblem_%28Solid_Colors%29.svg.png"),
                    "",
                    true
                ),
                Image(
                    "1",
                    Uri.parse("https://upload.wikimedia.org/wikipedia/commons/thumb/1/1d/NKVD_Emblem_%28Solid_Colors%29.svg/1200px-NKVD_Emblem_%28Solid_Colors%29.svg.png"),
                    "",
                    true
                ),
                null, emptyList(), 10,
                3.4
            )
        )
    }

    override fun registrationRequest(
        request: RegistrationRequest
    ): Completable {
        // Completes after one second and never fails, so every registration request is taken as
        // accepted, whatever fields it contains.
        return Completable.timer(1, TimeUnit.SECONDS)
    }

    override fun registrationCheckCode(request: CheckCodeRequest): Completable {
        // Any code is accepted: the check request is not read and the Completable simply completes
        // after one second.
        return Completable.timer(1, TimeUnit.SECONDS)
    }

    override fun registerUserToEvent(
        cookie: String,
        csrfToken: String,
        request: RegisterParticipantEventRequest
    ): Single<VisitorRegistration> {
        TODO("Not yet implemented")
    }

    override fun getOrganizationVacanciesList(
        organisationId: Long,
        limit: Int,
        offset: Int
    ): Single<Page<Vacancy>> {
        return Single.error(NotImplementedError())
    }

    override fun getVacancies(limit: Int, offset: Int, query: String?, type: Int?): Single<Page<Vacancy>> {
        return Single.error(NotImplementedError())
    }

    /**
     * The id is ignored and the vacancy always has id 1. salaryFrom 1000 is not above
     * salaryUpTo 2000.
     */
    override fun getVacancy(id: Long): Single<VacancyDetails> {
        // Named arguments tie each value to its VacancyDetails parameter, so reordering that
        // constructor cannot shift values here, unlike the positional profile builders in this
        // class.
        return Single.just(
            VacancyDetails(
            id = 1,
            employmentType = Value(1, "Полная занятость"),
            name = "Учитель иностранных языков",
            salaryFrom = 1000,
            salaryUpTo = 2000,
            beforeTax = true,

            schedule = listOf(
                Value(1, "Полный день")
            ),
            experience = Value(1, "От 1 года до 3 лет"),
            educationLevel = Value(1, "Педагогический вуз"),

            description = "Тестовое описание вакансии",
            personalQualities = listOf(
                Value(1, "Стрессоустойчивость"),
                Value(2, "Порядочность")
            ),
            address = Address(
                "district",
                "Ленинградская ул., 1, Санкт-Петербург, Ленинградская обл., 193312",
                latitude = 0.0, longitude = 0.0
            ),
                updatedAt = Date(123L),
            organisation = VacancyOrganisation(
                id = 1,
                name = "Тестовая организация",
                site = Uri.parse("www.ttt.ru"),
                description = "Тестовое описание",
                addresses = listOf(
                    Address(
                        "Зимбабве",
                        "Ленинградская ул., 1, Санкт-Петербург, Ленинградская обл., 193312",
                        31.233, 587.947
                    )

                )
            ),
                professions = listOf(Value(id = 1, name = "Учитель")),
                contactName = "Андрей Иванов Иванович",
                phone = "+7 999 999 99 99 ",
                isFavorite = false,
                hasSameVacancies = false
        ))
    }

    override fun getUserProfile(id: Long): Single<UserProfile> {
        // The requested id is not read and the profile id is always 1. Like getOwnUser, the
        // arguments are positional, so UserProfile's parameter order decides where each value
        // lands; here the team list has four entries, and ids 3 and 4 share a name and a
        // participant count.
        return Single.just(
            UserProfile(
            1,
            Image("", Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"), "name", true),
            "Иван",
            "Иванов",
            "Иванович",
            Value(
                id = 2,
                name = "Женский"
            ),
            null,
            "contactEmail@sample.com",
            "+79377777777",
            "Закончил с отличием отделение теории языкознания в СПбГУ. Выпустившись, внезапно обнаружил отсутствие практики языкознания и помчался в Москву восполнять пробелы. По ходу этого восполнения увлекся разными методами анализа данных, особенно - графами, стал участвовать в проектах, связанных с применением этих методов к данным разных языков, и даже нашел себе очень интересную работу по специальности.",
            listOf(
                Education(
                    id = 1,
                    educationLevel = Value(1, "Высшее"),
                    institution = "Балтийский государственный технический университет “ВОЕНМЕХ” имени Д.Ф. Устинова",
                    specialityDirection = "Программное обеспечение вычислительной техники и автоматизированных систем",
                    endYear = 2002
                ),
                Education(
                    id = 1,
                    educationLevel = Value(2, "Высшее"),
                    institution = "Балтийский государственный технический университет “ВОЕНМЕХ” имени Д.Ф. Устинова",
                    specialityDirection = "Информационные технологии",
                    endYear = 2007
                )
            ),
            listOf(
                Value(id = 1, name = "Программист"),
                Value(id = 2, name = "Тестировщик")
            ),
            listOf(
                Competence(
                    id = 1,
                    competence = Value(id = 1, name = "Бухгалтерская отчетность"),
                    level = UserCompetenceLevel(id = "", name = "")
                ),
                Competence(
                    id = 2,
                    competence = Value(id = 2, name = "Нагрузочное тестирование"),
                    level = UserCompetenceLevel(id = "", name = "")
                )
            ),
            listOf(
                UserTeam(
                    id = 1,
                    name = "Команда мечты",
                    logo = Image(
                        "",
                        Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                        "",
                        true
                    ),
                    participantCount = 11
                ),
                UserTeam(
                    id = 2,
                    name = "Команда А",
                    logo = Image(
                        "",
                        Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                        "",
                        true
                    ),
                    participantCount = 5
                ),
                UserTeam(
                    id = 3,
                    name = "Команда будущего",
                    logo = Image(
                        "",
                        Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                        "",
                        true
                    ),
                    participantCount = 8
                ),
                UserTeam(
                    id = 4,
                    name = "Команда будущего",
                    logo = Image(
                        "",
                        Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                        "",
                        true
                    ),
                    participantCount = 8
                )
            ),
            emptyList(),
            null,
            null,
                Value(
                    id = 3,
                    name = "Свердловский"
                ),
                Value(1, "Статус 1"),
                Value(1, "Слесарное"),
                "Организация фиксики",
                Value(1, "XXL"),
                Value(1, "Категория Б"),
                "Dostijenyia",
                true,
                emptyList(),
                emptyList(),
                emptyList()
        ))
    }

    private fun getTeams(): List<Team> {
        // Returns a new empty list on each call, so no Team values are produced here.
        return emptyList()
    }

    override fun getTeamNewsList(
        limit: Int,
        offset: Int,
        query: String?,
        type: String?
    ): Single<Page<TeamNews>> {
        // Same "empty" switch as getOrganizations. Otherwise the page is built with limit as its
        // first argument but no items and is emitted after one second on the computation
        // scheduler.
        return if (query == "empty") {
            Single.just(Page(0, null, null, emptyList()))
        } else {
            Single.just(Page(limit, null, null, emptyList<TeamNews>()))
                .delay(1000, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * A team with the asked id, an empty leader and no achievements.
     */
    override fun getTeam(id: Long): Single<TeamDetails> {
        // Only the id follows the request; each id gets the same name, an empty description and
        // email, and null logo, phone and site.
        return Single.just(
            TeamDetails(
                id = id,
                name = "Команда А",
                logo = null,
                description = "",
                leader = TeamUser(null, null, null, null, null),
                phone = null,
                email = "",
                site = null,
                doneCompetitions = emptyList()
            )
        )
    }

    private fun getUserTeams(): List<UserTeam> {
        // Five teams with ids 1 to 5 and participant counts 4, 23, 1, 24 and 40, built as a new
        // list on each call.
        return listOf(
            UserTeam(
                id = 1,
                name = "Команда А",
                logo = Image(
                    "",
                    Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                    "",
                    true
                ),
                participantCount = 4
            ),
            UserTeam(
                id = 2,
                name = "Команда Б",
                logo = Image(
                    "",
                    Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                    "",
                    true
                ),
                participantCount = 23
            ),
            UserTeam(
                id = 3,
                name = "Команда В",
                logo = Image(
                    "",
                    Uri.parse(""),
                    "",
                    true
                ),
                participantCount = 1
            ),
            UserTeam(
                id = 4,
                name = "Команда весёлых кирпичей",
                logo = Image(
                    "",
                    Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                    "",
                    true
                ),
                participantCount = 24
            ),
            UserTeam(
                id = 5,
                name = "Команда падения",
                logo = Image(
                    "",
                    Uri.parse("https://homepages.cae.wisc.edu/~ece533/images/fruits.png"),
                    "",
                    true
                ),
                participantCount = 40
            )
            )
    }

    /**
     * Three pretenders with the same team name but different eventIds. Id 2 has an empty image.
     */
    private fun getPretenders(): List<Pretender> {
        // Each pretender's eventId equals its own id (1, 2 and 3), and all three share one
        // eventName.
        return listOf(
            Pretender(
                id = 1,
                name = "Пётр",
                surname = "Сидоров",
                image = "https://imgur.com/7U52KCw.png",
                specialisation = "Дизайнер",
                eventId = 1,
                eventName = "Конкурс от организации Ромашка"
            ),
            Pretender(
                id = 2,
                name = "Олег",
                surname = "Кузнецов",
                image = "",
                specialisation = "Фотограф",
                eventId = 2,
                eventName = "Конкурс от организации Ромашка"
            ),
            Pretender(
                id = 3,
                name = "Мария",
                surname = "Соколова",
                image = "https://imgur.com/bQxlf8L.png",
                specialisation = "Журналист",
                eventId = 3,
                eventName = "Конкурс от организации Ромашка"
            )
        )
    }

    override fun getTeamParticipants(id: Long): Single<List<TeamParticipant>> {
        // The team id is not read; every team reports an empty participant list, emitted
        // immediately.
        return Single.just(emptyList())
    }

    override fun getSimilarVacancies(
        id: Long,
        limit: Int,
        offset: Int
    ): Single<Page<Vacancy>> {
        // The vacancy id and paging are not read; the similar-vacancies page is always empty and
        // is emitted at once.
        return Single.just(Page(0, null, null, emptyList()))
    }

    private fun generateDate(): Date {
        // Random.nextLong(from, until) draws evenly from startTime up to but not including
        // endTime, so the date falls within the 24 months before construction. The call requires
        // endTime above startTime, which init ensures by about two years.
        return Random.nextLong(startTime, endTime).let { Date(it) }
    }

    private fun generateSingleDate(): Date {
        // With a single bound, nextLong draws from 0 up to but not including startTime, so the
        // date lies between the Unix epoch and the start of the generateDate window and never
        // inside it.
        return Random.nextLong(startTime).let { Date(it) }
    }
}
