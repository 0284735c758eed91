/*
 * Checks the parsing rules of the API contracts without a network: AuthData built from a Retrofit
 * response's Set-Cookie headers, and the Event and Organisation models read from server JSON
 * through the lenient Json.nonstrict parser and DateSerializer. It runs under Robolectric with a
 * plain Application in place of the app's own.
 */
package ru.norvolin.iac.api

import android.app.Application
import kotlinx.serialization.json.Json
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import ru.norvolin.iac.BuildConfig
import ru.norvolin.iac.api.model.Event
import ru.norvolin.iac.api.model.Organisation
import ru.norvolin.iac.api.serealizers.DateSerializer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeSpbApiContractsTest {

    @Test
    fun authDataTakesTheJoinedCookieAndTheCsrfTokenFromSetCookieHeaders() {
        val response = Response.success(
            Unit,
            Headers.of("Set-Cookie", "sessionid=abc; Path=/", "Set-Cookie", "csrftoken=xyz; Path=/")
        )
        // Both cookies are joined in header order with a semicolon and no space. The csrf token is
        // the value after csrftoken= up to its first semicolon.
        val authData = WeSpbApiContracts.AuthData.of(response)!!
        assertEquals("sessionid=abc; Path=/;csrftoken=xyz; Path=/", authData.cookie)
        assertEquals("xyz", authData.csrfToken)

        // A response with no headers, one with a session cookie but no csrftoken, and an error
        // response each give null.
        assertNull(WeSpbApiContracts.AuthData.of(Response.success(Unit, Headers.of())))
        assertNull(WeSpbApiContracts.AuthData.of(Response.success(Unit, Headers.of("Set-Cookie", "sessionid=abc; Path=/"))))
        val error = Response.error<Unit>(400, ResponseBody.create(MediaType.get("application/json"), "{}"))
        assertNull(WeSpbApiContracts.AuthData.of(error))
    }

    @Test
    fun modelsAreReadThroughTheServerFormats() {
        val event = Json.nonstrict.parse(Event.serializer(), """
            {"id": 7, "name": "Забег", "image": "/media/events/7.png", "is_online": false,
             "place": "Парк", "latitude": "59.9", "longitude": "30.3",
             "start_date": "2026-12-20", "end_date": "2026-12-21T10:00:00.000000+0300",
             "time_spending": "2 часа", "payment": {"value": 1, "display": "Бесплатно"},
             "is_favorite": false, "has_interactive": true, "interactive_status": "filling_applications",
             "interactive": null, "interactive_status_display": null, "rates_count": 3}
        """)
        // start_date holds only a day, while end_date is a full timestamp with microseconds and an
        // offset; both forms parse.
        assertEquals("2026-12-20", WeSpbApiContracts.serverDateFormat.format(event.startDate))
        // 10:00 at +03:00 is 07:00 UTC, which is the whole-hour time behind this epoch value.
        assertEquals(1_797_836_400_000L, event.endDate.time)
        // A fraction in microseconds: .250000 is a quarter of a second.
        assertEquals(1_797_836_400_250L, Json.nonstrict.parse(DateSerializer, "\"2026-12-21T10:00:00.250000+0300\"").time)
        val server = BuildConfig.SERVER
        // A relative image path is resolved against the configured server's scheme and host.
        assertEquals("${server.uriScheme.schemeName}://${server.host}/media/events/7.png", event.image.toString())

        val organisation = Json.nonstrict.parse(Organisation.serializer(), """
            {"id": 1, "name": "Центр", "full_name": "Городской центр", "addresses": [],
             "phone": "8121234567", "web_site": "", "study_area_type": null,
             "is_favorite": false, "rates_count": 0}
        """)
        // The ten-digit phone number comes back with +7 in front of it, and a missing logo is
        // null.
        assertEquals("+78121234567", organisation.phone)
        assertNull(organisation.logo)
    }
}
