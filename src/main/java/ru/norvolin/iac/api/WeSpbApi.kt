/*
 * Declares the Retrofit interface to the backend's REST endpoints. Each method returns an RxJava
 * Single or Completable that makes the HTTP call when subscribed, and relative paths resolve
 * against the Retrofit base URL. List endpoints take limit and offset and return a Page. Several
 * have an overload taking a full @Url, so a caller can follow a next-page link instead of
 * rebuilding the query. Calls made on behalf of the signed-in user take the session cookie and
 * CSRF token as explicit header arguments on every call.
 */
package ru.norvolin.iac.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.OPTIONS
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import ru.norvolin.iac.api.model.Achievement
import ru.norvolin.iac.api.model.Article
import ru.norvolin.iac.api.model.ArticleDetails
import ru.norvolin.iac.api.model.Event
import ru.norvolin.iac.api.model.EventDetail
import ru.norvolin.iac.api.model.FiltersKit
import ru.norvolin.iac.api.model.NotificationSubscription
import ru.norvolin.iac.api.model.Organisation
import ru.norvolin.iac.api.model.OrganisationDetails
import ru.norvolin.iac.api.model.OwnUserProfile
import ru.norvolin.iac.api.model.Page
import ru.norvolin.iac.api.model.RateOrganization
import ru.norvolin.iac.api.model.TeamDetails
import ru.norvolin.iac.api.model.TeamNews
import ru.norvolin.iac.api.model.TeamParticipant
import ru.norvolin.iac.api.model.UserProfile
import ru.norvolin.iac.api.model.UserTeam
import ru.norvolin.iac.api.model.Vacancy
import ru.norvolin.iac.api.model.VacancyDetails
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

/**
 * Retrofit implements these methods at runtime through a proxy, so the IDE may flag any method
 * with no direct caller as unused.
 */
@Suppress("UNUSED")
interface WeSpbApi {

    /**
     * This returns Response<Unit> instead of a body, so the caller can read the status and
     * headers, such as Set-Cookie. With a Response wrapper, a non-2xx status still arrives as a
     * value and does not fail the Single.
     */
    @POST("auth/login/")
    fun login(@Body login: LoginRequest): Single<Response<Unit>>

    @GET
    fun loginEsia(@Url url: String, @Header("Cookie") cookie: String): Single<Response<Unit>>

    /**
     * Выгрузить список организаций
     *
     * @param isMain [Boolean] Фильтр на вывод только основных подразделений
     */
    @GET("organization/")
    fun getOrganizations(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") query: String?,
        @Query("is_main") isMain: Boolean?
    ): Single<Page<Organisation>>

    /**
     * Follows a pagination link. The url is used as is, so any limit, offset, search and is_main
     * already in it carry over unchanged.
     */
    @GET
    fun getOrganizations(@Url url: String): Single<Page<Organisation>>

    /**
     * Остальные параметры такие же как и у метода [getOrganizations] см. выше
     *
     * @param id [Long] Идентификатор организации
     */
    @GET("organization/")
    fun getOrganizationDivisions(
        @Query("main_organization") id: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<Organisation>>

    /**
     * получение дополнительной информации об организации
     */
    @GET("organization/{id}/")
    fun getOrganization(
        @Path("id") id: Long
    ): Single<OrganisationDetails>

    /**
     * Uses the same event/ list as getEvents, filtered by the organizer query, so the Page has the
     * same shape.
     */
    @GET("event/")
    fun getOrganisationEvents(
        @Query("organizer") organizer: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<Event>>

    /**
     * Uses the vacancy/ list filtered by organization. The method name spells it one way and the
     * model type another; both are kept as written.
     */
    @GET("vacancy/")
    fun getOrganizationVacanciesList(
        @Query("organization") organisationId: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<Vacancy>>

    /**
     * Unlike most paths here, this one has no trailing slash. Retrofit sends the path exactly as
     * written, so the server must accept it without the slash.
     */
    @GET("organization/filters")
    fun getOrganizationsFilters(): Single<FiltersKit>

    @GET("staff/organization/rates")
    fun getOrganizationRates(
        @Query("organization") id: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("is_actual") isActual: Boolean?
    ): Single<Page<RateOrganization>>

    /**
     * Выгрузить список мероприятий
     */
    @GET("event/")
    fun getEvents(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") searchText: String?,
        @Query("type") type: String?,
        @Query("is_actual") isActual: Boolean?
    ): Single<Page<Event>>

    @GET
    fun getEvents(@Url next: String): Single<Page<Event>>

    /**
     * получение дополнительной информации о мероприятии
     *
     * @param id [Long] Идентификатор мероприятия
     */
    @GET("event/{eventId}/")
    fun getEvent(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Path("eventId") id: Long
    ): Single<EventDetail>

    /**
     * Returns the same FiltersKit model as the organization and vacancy filter endpoints, so one
     * parser serves all of them.
     */
    @GET("event/filters")
    fun getEventFilters(): Single<FiltersKit>

    /**
     * Returns Page<RateOrganization>, the same model as getOrganizationRates, so event and
     * organization rates share one item type.
     */
    @GET("staff/event/rates/")
    fun getEventRates(
        @Query("event") id: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<RateOrganization>>

    /**
     * Pages through other events that the server relates to eventId. Like getEvents, it is paged
     * with limit and offset.
     */
    @GET("event/{eventId}/other/")
    fun getSimilarEventList(
        @Path("eventId") id: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<Event>>

    /**
     * Выгрузить список вакансий
     */
    @GET("vacancy/")
    fun getVacancies(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") searchText: String?,
        @Query("type") type: Int?
    ): Single<Page<Vacancy>>

    /**
     * Next-page counterpart of getVacancies. Search and type come from the url itself, not from
     * separate arguments.
     */
    @GET
    fun getVacancies(@Url next: String): Single<Page<Vacancy>>

    /**
     * No trailing slash, like the organization filters path.
     */
    @GET("vacancy/filters")
    fun getVacancyFilters(): Single<FiltersKit>

    /**
     * получение дополнительной информации о вакансии
     */
    @GET("vacancy/{id}/")
    fun getVacancy(
        @Path("id") id: Long
    ): Single<VacancyDetails>

    @GET("vacancy/{id}/same/")
    fun getSimilarVacancies(
        @Path("id") id: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<Vacancy>>

    /**
     * @param requests Объекты с типом события и с id юзера для оповещения его об этом событии
     */
    @POST("subscribe/event_create/")
    fun subscribeToNotifications(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Body requests: List<NotificationSubscriptionRequest>
    ): Completable

    /**
     * Only success or failure matters here. With Retrofit's RxJava adapter, a non-2xx status makes
     * the Completable fail with an HttpException.
     */
    @POST("mobile/device/")
    fun registerDevice(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Body body: RegisterDeviceRequest
    ): Completable

    /**
     * Lists the teams of the user the cookie belongs to, so no user id is passed.
     */
    @GET("team_management/user_teams/")
    fun getOwnTeams(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<UserTeam>>

    /**
     * Here type is a String, while getVacancies takes an Int type. Null search or type is omitted
     * from the query.
     */
    @GET("news/team_news/")
    fun getTeamNewsList(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") searchText: String?,
        @Query("type") type: String?
    ): Single<Page<TeamNews>>

    /**
     * Follows a pagination link from a previous getTeamNewsList page, with its query taken
     * unchanged.
     */
    @GET
    fun getTeamNewsList(@Url next: String): Single<Page<TeamNews>>

    /**
     * Fetched with OPTIONS on the list path, unlike the GET filters endpoints elsewhere, yet the
     * response is parsed into the same FiltersKit.
     */
    @OPTIONS("news/team_news/")
    fun getTeamNewsFilters(): Single<FiltersKit>

    /**
     * Выгрузить профиль пользователя
     */
    @GET("account/{id}/")
    fun getUserProfile(
        @Path("id") id: Long
    ): Single<UserProfile>

    /**
     * Получить  подписки на активности
     */
    @GET("subscribe/activity/list/")
    fun getActivityNotificationSubscriptions(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String
    ): Single<List<NotificationSubscription>>

    /**
     * Achievements for any user id, paged. No session headers are sent.
     */
    @GET("staff/user_achievements/{id}/")
    fun getUserAchievements(
        @Path("id") id: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<Achievement>>

    /**
     * Null searchText is omitted, so every article is listed.
     */
    @GET("articles/")
    fun getArticles(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") searchText: String?
    ): Single<Page<Article>>

    /**
     * Next-page counterpart of getArticles; the url carries its own query.
     */
    @GET
    fun getArticles(@Url next: String): Single<Page<Article>>

    /**
     * Returns the detailed model for one article, unlike the Article items in list pages.
     */
    @GET("articles/{id}/")
    fun getArticle(@Path("id") id: Long): Single<ArticleDetails>

    /**
     * Unlike the organization and vacancy filter paths, this one keeps its trailing slash.
     */
    @GET("articles/filters/")
    fun getArticleFilters(): Single<FiltersKit>

    /**
     * Team details by id, without session headers.
     */
    @GET("team/{id}/")
    fun getTeam(@Path("id") id: Long): Single<TeamDetails>

    /**
     * Returns a plain List, not a Page, so it takes no limit or offset and the whole list comes in
     * one response.
     */
    @GET("team/{id}/participant_list/")
    fun getTeamParticipants(@Path("id") id: Long): Single<List<TeamParticipant>>

    /**
     * The server finds the user from the cookie, so, unlike getUserProfile, no id is passed.
     */
    @GET("staff/accounts/")
    fun getOwnUser(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String
    ): Single<OwnUserProfile>

    /**
     * Получить новости команды
     */
    @GET("news/team_news/{id}/")
    fun getTeamNews(
        @Path("id") id: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<Page<TeamNews>>

    /**
     * Зарегистрировать пользователя на мероприятие
     */
    @POST("event_requests/registrations/participants/")
    fun registerUserToEvent(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Body registerRequest: RegisterParticipantEventRequest
    ): Single<VisitorRegistration>

    /**
     * Needs the session headers. The Completable fails on any non-2xx status.
     */
    @POST("auth/password/change/")
    fun changePassword(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Body changePasswordRequest: ChangePasswordRequest
    ): Completable

    /**
     * Sent without a cookie or CSRF header, since it is part of the signed-out flow, as are the
     * three calls below.
     */
    @POST("auth/mobile/reset_password/")
    fun resetPassword(@Body request: ResetPasswordRequest): Completable

    /**
     * The Response wrapper gives the caller the headers along with the OwnUserProfile body. An
     * HTTP error status comes back as a Response rather than failing the Single.
     */
    @POST("auth/mobile/create_password/")
    fun createPassword(@Body request: CreatePasswordRequest): Single<Response<OwnUserProfile>>

    /**
     * Completes on a 2xx status. The follow-up code check goes through registrationCheckCode.
     */
    @POST("auth/mobile/registration/")
    fun registrationRequest(@Body request: RegistrationRequest): Completable

    /**
     * A non-2xx status, such as for a rejected code, fails the Completable.
     */
    @POST("auth/mobile/verify_code/")
    fun registrationCheckCode(@Body request: CheckCodeRequest): Completable

    /**
     * Links with the request body. The session headers tie the link to the signed-in user.
     */
    @POST("staff/accounts/ekp/link/")
    fun linkEkp(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String,
        @Body requestBody: LinkEkpRequest
    ): Completable

    /**
     * Takes no body. The user is found only from the session headers, as in linkEkp.
     */
    @POST("staff/accounts/ekp/unlinking/")
    fun unlinkEkp(
        @Header("Cookie") cookie: String,
        @Header("X-CSRFToken") csrfToken: String
    ): Completable
}
