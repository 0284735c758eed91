/*
 * Adds a Referer header to each request passing through this interceptor, built only from the
 * configured server's scheme and host and never from the request's own URL.
 */
package ru.norvolin.iac.api.interceptor

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

import ru.norvolin.iac.api.WeSpbApiContracts

class AddRefererInterceptor(private val server: WeSpbApiContracts.Server) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        // The built URL has no path, so it renders as the site root with a trailing slash, the
        // same for every request.
        return chain.proceed(chain.request().newBuilder()
                .addHeader(
                        "Referer",
                        HttpUrl.Builder()
                                .scheme(server.uriScheme.schemeName)
                                .host(server.host)
                                .build()
                                .toString()
                )
                .build())
    }

}
