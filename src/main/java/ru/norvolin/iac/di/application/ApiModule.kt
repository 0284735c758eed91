/*
 * Wires the app's network stack into Kodein as a module. An OkHttpClient singleton gets logging,
 * cookie and referer interceptors, a Retrofit singleton built on that client targets the server's
 * api path, and a WeSpbApi singleton is chosen from a boolean constant. The interceptors and
 * server settings are looked up from bindings made elsewhere, so they must exist in the container
 * before the first client is resolved.
 */
package ru.norvolin.iac.di.application

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import ru.norvolin.iac.WeSpbApplication
import ru.norvolin.iac.api.MockWeSpbApi
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.interceptor.AddRefererInterceptor
import ru.norvolin.iac.api.interceptor.CookieHandlerInterceptor
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.repositiry.account.AccountRepository

object ApiModule : AnkoLogger {

    val module = Kodein.Module(name = "ApiModule") {
        // The bound type is inferred from the lambda's result, so this registers an untagged
        // OkHttpClient that the Retrofit binding below resolves with a bare instance().
        bind() from singleton {

            val okHttpClient =  OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { info { it } }).setLevel(HttpLoggingInterceptor.Level.BODY))

                    .addInterceptor(instance(InterceptorType.COOKIE_HANDLER))
                    .addInterceptor(instance(InterceptorType.ADD_REFERER))

            okHttpClient.build()
        }

        bind() from singleton {
            val server                  = instance<WeSpbApiContracts.Server>(WeSpbApplication.GlobalConstantType.SERVER)
            val urlHttp                 = HttpUrl.Builder().scheme(server.uriScheme.schemeName).host(server.host).addEncodedPathSegments("api/").build()


            val retrofit = Retrofit.Builder()
                    .client(instance())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(RxSchedulers.io()))
                    .addConverterFactory(Json.nonstrict.asConverterFactory(MediaType.get("application/json")))
                    .baseUrl(urlHttp)
                    .build()

            retrofit
        }

        bind() from singleton {
            val isMock                              = instance<Boolean>(WeSpbApplication.GlobalConstantType.MOCK_API)
            val api: WeSpbApi = if(isMock) instance<Retrofit>().create(WeSpbApi::class.java) else MockWeSpbApi()
            api
        }

        // A provider builds a new interceptor on each lookup, but the client singleton asks only
        // once.
        bind<Interceptor>(InterceptorType.COOKIE_HANDLER) with provider {
            CookieHandlerInterceptor(instance<AccountRepository>())
        }
        bind<Interceptor>(InterceptorType.ADD_REFERER) with provider {
            AddRefererInterceptor(instance<WeSpbApiContracts.Server>(WeSpbApplication.GlobalConstantType.SERVER))
        }
    }

    /**
     * Tags that keep the two Interceptor bindings apart under the same bound type.
     */
    enum class InterceptorType{
        COOKIE_HANDLER,
        ADD_REFERER
    }
}
