/*
 * Builds the request URIs for the wearespb.ru REST API and holds the string constants for its path
 * segments, query keys, headers and cookies. Each path function starts from getBaseApiPath, which
 * takes the scheme and host from a Server entry and adds the "api" segment, then appends its own
 * segments. List endpoints then pass their key and FilterValue pairs through generateQueries.
 * AuthData reads the Set-Cookie headers of a Retrofit response and keeps the joined cookies
 * together with the CSRF token parsed from them. The two formatter properties give date and
 * date-time parsers for server values.
 */
package ru.norvolin.iac.api

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.Headers
import retrofit2.Response
import ru.norvolin.iac.api.mapper.FilterValue

class WeSpbApiContracts {

    companion object {
        const val API_ENABLED = true

        const val PROD_HOST = "wearespb.ru"
        const val DEV_HOST = "wearespb.ru"

        const val PROD_PORT = 443
        const val DEV_PORT = 443

        const val PATH_SEGMENT_API = "api"
        const val PATH_SEGMENT_AUTH = "auth"
        private const val PATH_SEGMENT_ESIA = "esia"
        private const val PATH_SEGMENT_COMPLETE = "complete"
        const val PATH_SEGMENT_MOBILE = "mobile"
        const val PATH_SEGMENT_EVENT = "event"

        const val PATH_SEGMENT_EVENT_REQUEST = "event_requests"

        const val PATH_SEGMENT_EVENT_REQUEST_PARTICIPANTS = "participants"

        const val PATH_SEGMENT_EVENT_REQUEST_REGISTRATION = "registrations"
        const val PATH_SEGMENT_ORGANIZATION = "organization"

        const val PATH_SEGMENT_USER = "user"

        const val PATH_SEGMENT_REGISTRATION = "registration"
        const val PATH_SEGMENT_EVENT_CREATE = "event_create"

        const val PATH_SEGMENT_FILTERS = "filters"

        const val PATH_SEGMENT_VACANCY = "vacancy"

        const val PATH_SEGMENT_TEAM = "team"
        const val PATH_SEGMENT_USER_TEAMS = "user_teams"

        const val PATH_SEGMENT_NEWS = "news"
        const val PATH_SEGMENT_TEAM_NEWS = "team_news"
        const val PATH_SEGMENT_ARTICLES = "articles"
        const val PATH_SEGMENT_ACTIVITY = "activity"

        const val PATH_SEGMENT_VERIFY_CODE = "verify_code"
        const val PATH_SEGMENT_CREATE_PASSWORD = "create_password"
        const val PATH_SEGMENT_LOGIN = "login"

        const val PATH_SEGMENT_RESET_PASSWORD = "reset_password"
        const val PATH_SEGMENT_CHANGE_PASSWORD = "change"
        const val PATH_SEGMENT_PASSWORD = "password"

        const val PATH_SEGMENT_DEVICE = "device"
        const val PATH_SEGMENT_USER_ACHIEVEMENTS = "user_achievements"

        const val PATH_SEGMENT_PROGRAM = "program"
        const val PATH_SEGMENT_STAFF = "staff"
        const val PATH_SEGMENT_SAME = "same"
        const val PATH_SEGMENT_PARTICIPANTS = "participant_list"

        const val PATH_SEGMENT_SUBSCRIBE = "subscribe"

        const val PATH_SEGMENT_ACCOUNT = "account"

        const val PATH_SEGMENT_OTHER = "other"

        const val PATH_SEGMENT_TEAM_MANAGEMENT = "team_management"

        const val PATH_SEGMENT_LIST = "list"

        const val QUERY_TYPE = "type"
        /**
         * Joins a query key to a filter's suffix, so key "list" with suffix "gt" becomes
         * "list_gt".
         */
        private const val QUERY_BLOCK_SEPARATOR = "_"

        const val QUERY_SEARCH = "search"
        const val QUERY_OFFSET = "offset"
        const val QUERY_IS_MAIN_ORGANISATION = "is_main"

        // headers consts
        const val HEADER_COOKIE = "Cookie"
        const val HEADER_SET_COOKIE = "Set-Cookie"
        const val HEADER_CSRF_TOKEN = "X-CSRFToken"

        const val HEADER_REFERER = "Referer"

        // cookie consts
        private const val CSRF_TOKEN_START = "csrftoken="
        /**
         * The token stops at the first semicolon after "csrftoken=". When no semicolon follows,
         * substringBefore returns the rest of the string, so a token in the last joined cookie is
         * still found.
         */
        private const val CSRF_TOKEN_END = ";"

        const val DEVICE_TYPE = "android"

        /**
         * Each read of this property builds a new formatter, so callers never share one
         * SimpleDateFormat instance. That class keeps parse state and is not thread-safe.
         */
        val serverDateFormat: SimpleDateFormat get() {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                // Dates are read and written in UTC, with no daylight saving offset, and the
                // process-wide default zone is left untouched.
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }

        val serverDateTimeFormat: SimpleDateFormat get() {
            // The trailing Z makes the formatter write the offset in RFC 822 form, e.g. "+0000".
            // The fraction is read as milliseconds, so DateSerializer cuts the server's
            // microseconds to their first three digits before parsing.
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).apply {
                // The zone keeps the device default's rules but has its raw offset forced to zero.
                timeZone = TimeZone.getDefault().also { it.rawOffset = 0 }
            }
        }

        /**
         * If "csrftoken=" is absent, the result is empty. For "sessionid=a;csrftoken=xyz; Path=/"
         * the result is "xyz".
         */
        fun getCsrfToken(cookieToken: String) = cookieToken
            .substringAfter(CSRF_TOKEN_START, "")
            .substringBefore(CSRF_TOKEN_END)

        /**
         * All Set-Cookie values are joined with ";". For example, "sessionid=a; Path=/" and
         * "csrftoken=xyz; Path=/" become "sessionid=a; Path=/;csrftoken=xyz; Path=/". With no such
         * header the result is empty, and AuthData.of then returns null.
         */
        fun getCookie(headers: Headers) = headers.values(HEADER_SET_COOKIE).joinToString(";")

        /**
         * Every call returns a new builder, so path functions never leak segments into each other.
         * Only the scheme and host are set. appendEncodedPath adds each segment as written,
         * without escaping.
         */
        private fun getBaseApiPath(server: Server): Uri.Builder {
            return Uri.Builder()
                .scheme(server.uriScheme.schemeName)
                .authority(server.host)
                .appendEncodedPath(PATH_SEGMENT_API)
        }

        fun getLoginEsiaPath(server: Server): Uri {
            return getBaseApiPath(server)
                .appendEncodedPath(PATH_SEGMENT_AUTH)
                .appendEncodedPath(PATH_SEGMENT_ESIA)
                .appendEncodedPath(PATH_SEGMENT_MOBILE)
                .build()
        }

        fun getLoginCompleteEsiaPath(server: Server): Uri {
            return getBaseApiPath(server)
                .appendEncodedPath(PATH_SEGMENT_AUTH)
                .appendEncodedPath(PATH_SEGMENT_ESIA)
                .appendEncodedPath(PATH_SEGMENT_COMPLETE)
                .appendEncodedPath(PATH_SEGMENT_ESIA)
                .build()
        }

        /**
         * Pairs are appended in list order, and a repeated key is added again rather than
         * replaced. An empty list leaves the URI without a query. appendQueryParameter
         * percent-encodes both name and value, so a value like "a b" is sent as "a%20b". The
         * builder passed in is mutated before build.
         */
        private fun generateQueries(builder: Uri.Builder, queries: List<Pair<String, FilterValue>>): Uri {
            queries.forEach { (key, filter) ->
                builder.appendQueryParameter(
                    filter.suffix?.let { "$key$QUERY_BLOCK_SEPARATOR$it" } ?: key,
                    filter.value
                )
            }

            return builder.build()
        }

        /**
         * @return the complete path to the resource. eg. "https://wearespb.ru/api/event?search=Abc&list_gt=1-2-3"
         */
        fun getEventsPath(
            server: Server,
            queries: List<Pair<String, FilterValue>>
        ): Uri {
            val builder = getBaseApiPath(server).appendEncodedPath(PATH_SEGMENT_EVENT)
            return generateQueries(builder, queries)
        }

        /**
         * @return the complete path to the resource. eg. "https://wearespb.ru/api/organization?search=Abc&list_gt=1-2-3"
         */
        fun getOrganisationsPath(
            server: Server,
            queries: List<Pair<String, FilterValue>>
        ): Uri {
            val builder = getBaseApiPath(server).appendEncodedPath(PATH_SEGMENT_ORGANIZATION)
            return generateQueries(builder, queries)
        }

        /**
         * @return the complete path to the resource. eg. "https://wearespb.ru/api/vacancy?search=Abc&list_gt=1-2-3"
         */
        fun getVacanciesPath(
            server: Server,
            queries: List<Pair<String, FilterValue>>
        ): Uri {
            val builder = getBaseApiPath(server).appendEncodedPath(PATH_SEGMENT_VACANCY)
            return generateQueries(builder, queries)
        }

        /**
         * @return the complete path to the resource. eg. "https://wearespb.ru/api/news/team_news?search=Abc&list_gt=1-2-3"
         */
        fun getTeamNewsPath(
            server: Server,
            queries: List<Pair<String, FilterValue>>
        ): Uri {
            // The segments are appended in this order, so the path reads "news/team_news" and not
            // the reverse.
            val builder = getBaseApiPath(server)
                .appendEncodedPath(PATH_SEGMENT_NEWS)
                .appendEncodedPath(PATH_SEGMENT_TEAM_NEWS)
            return generateQueries(builder, queries)
        }

        /**
         * @return the complete path to the resource. eg. "https://wearespb.ru/api/articles?search=Abc&list_gt=1-2-3"
         */
        fun getArticlesPath(server: Server, queries: List<Pair<String, FilterValue>>): Uri {
            val builder = getBaseApiPath(server).appendEncodedPath(PATH_SEGMENT_ARTICLES)

            return generateQueries(builder, queries)
        }
    }

    /**
     * getBaseApiPath reads only uriScheme and host from an entry. DEV and PROD are built from
     * equal constants, so they currently produce identical URIs.
     */
    enum class Server(val uriScheme: UriScheme, val host: String, val port: Int) {
        DEV(
            UriScheme.HTTPS,
            DEV_HOST,
            DEV_PORT
        ),
        PROD(
            UriScheme.HTTPS,
            PROD_HOST,
            PROD_PORT
        ),
        /**
         * The replacement server in stubs/server on this machine. The URI never shows the port,
         * so the replacement listens on HTTP's default port.
         */
        LOCAL(
            UriScheme.HTTP,
            "localhost",
            80
        )
    }

    enum class UriScheme(val schemeName: String) {
        HTTP("http"),
        HTTPS("https")
    }

    /**
     * The constructor is private, so every instance comes from of and holds a non-empty cookie and
     * a non-empty token.
     */
    class AuthData private constructor(
        val cookie: String,
        val csrfToken: String
    ) {
        companion object {
            /**
             * Returns null unless the response carries at least one Set-Cookie header and one of
             * those values contains "csrftoken=" followed by at least one character before the
             * next semicolon.
             */
            fun of(response: Response<out Any?>): AuthData? {
                val cookie = getCookie(response.headers())
                if (cookie.isEmpty()) {
                    return null
                }

                // The token is parsed from the already joined string, so the token can sit in any
                // of the Set-Cookie headers.
                val csrfToken = getCsrfToken(cookie)
                if (csrfToken.isEmpty()) {
                    return null
                }

                // The whole joined cookie string is kept, not just the session part, so it can be
                // sent back as received.
                return AuthData(cookie = cookie, csrfToken = csrfToken)
            }
        }
    }
}
