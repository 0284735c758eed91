/*
 * Sets up the app process. onCreate activates AppMetrica, and its config uses a marker file in
 * private storage to tell a first run from a run where the marker already exists. The lazily built
 * Kodein container binds tagged constants, imports the app's modules, and does global setup the
 * first time the container is read.
 */
package ru.norvolin.iac

import android.app.Application
import android.util.Log
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.reactivex.plugins.RxJavaPlugins
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.with
import ru.norvolin.iac.core.deviceId.DeviceId
import ru.norvolin.iac.common.di.basicApplicationModule
import ru.norvolin.iac.di.application.AccountModule
import ru.norvolin.iac.di.application.ApiModule
import ru.norvolin.iac.di.application.InteractionModule
import ru.norvolin.iac.di.application.ManagerModule
import ru.norvolin.iac.di.application.NavigationModule
import ru.norvolin.iac.di.application.RepositoryModule
import ru.norvolin.iac.di.application.UtilsModule

class WeSpbApplication : Application(), KodeinAware, AnkoLogger {

    /**
     * These are tags for the constant bindings below. A lookup must use the same tag to get the
     * value, and each tag is bound only once.
     */
    enum class GlobalConstantType {
        SERVER,
        MOCK_API,
        ACCOUNT_TYPE,
        TOKEN_TYPE
    }

    override fun onCreate() {
        super.onCreate()
        activateAppMetrica()
    }

    /**
     * Kodein.lazy runs this block only when kodein is first read, so the Rx error handler and the
     * ThreeTen setup below happen then, not in onCreate. Code that runs before any injection would
     * run without them.
     */
    override val kodein by Kodein.lazy {

        constant(GlobalConstantType.SERVER) with BuildConfig.SERVER
        constant(GlobalConstantType.MOCK_API) with true
        constant(GlobalConstantType.ACCOUNT_TYPE) with getString(R.string.authenticator_account_type)
        constant(GlobalConstantType.TOKEN_TYPE) with getString(R.string.authenticator_token_type)

        import(basicApplicationModule(this@WeSpbApplication))
        import(ApiModule.module)
        import(NavigationModule.module)
        import(AccountModule.module)
        import(RepositoryModule.module)
        import(InteractionModule.module)
        import(UtilsModule.module)
        import(ManagerModule.module)

        // Sets a handler for the whole process, so errors that RxJava cannot hand to a subscriber
        // are logged as warnings instead of going to the default handler.
        RxJavaPlugins.setErrorHandler { e ->
            warn("RxJavaPlugins", e)
        }

        // provider builds a new DeviceId on every request, and the argument of DeviceId.create is
        // resolved from this same container.
        bind<DeviceId>() with provider { DeviceId.create(instance()) }

        AndroidThreeTen.init(this@WeSpbApplication.applicationContext)
    }

    private fun activateAppMetrica() {
        val config = YandexMetricaConfig.newConfigBuilder("APPMETRICA_API_KEY").apply {
            // This is evaluated once for each activateAppMetrica call. It reads the marker file
            // and may create it, so a second call in the same install would find the file and
            // report an update.
            handleFirstActivationAsUpdate(isFirstActivationAsUpdate())
            withLocationTracking(false)
            withStatisticsSending(true)
        }.build()
        YandexMetrica.activate(applicationContext, config)
    }

    /**
     * A flag file left by a previous install marks this activation as an update.
     */
    private fun isFirstActivationAsUpdate(): Boolean {
        val buf = CharArray(8)
        try {
            val inputStreamReader = InputStreamReader(openFileInput("flag.txt"))
            inputStreamReader.use { it.read(buf) }
            if (String(buf) == "wearespb") {
                Log.d("AppMetrica-Integration", "It's an update, not an install")
                return true
            }
        } catch (e: Exception) {
            // Don't care
        }

        val outputStreamWriter = OutputStreamWriter(openFileOutput("flag.txt", MODE_PRIVATE))
        outputStreamWriter.write("wearespb")
        outputStreamWriter.flush()
        outputStreamWriter.close()
        Log.d("AppMetrica-Integration", "We've got an install here!")

        return false
    }

}
