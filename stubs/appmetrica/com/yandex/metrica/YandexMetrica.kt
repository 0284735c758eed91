// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), an outside analytics service:
// the served library refuses the app's placeholder API key and would send statistics to Yandex.
// Only the members that the app calls; it accepts them and sends nothing.
package com.yandex.metrica

import android.content.Context
import android.util.Log

class YandexMetricaConfig private constructor(
    val apiKey: String,
    val firstActivationAsUpdate: Boolean?,
    val locationTracking: Boolean?,
    val statisticsSending: Boolean?
) {
    class Builder internal constructor(private val apiKey: String) {
        private var firstActivationAsUpdate: Boolean? = null
        private var locationTracking: Boolean? = null
        private var statisticsSending: Boolean? = null

        fun handleFirstActivationAsUpdate(value: Boolean) = apply { firstActivationAsUpdate = value }

        fun withLocationTracking(enabled: Boolean) = apply { locationTracking = enabled }

        fun withStatisticsSending(enabled: Boolean) = apply { statisticsSending = enabled }

        fun build() = YandexMetricaConfig(apiKey, firstActivationAsUpdate, locationTracking, statisticsSending)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    /** Records the activation in the log only: no statistics leave the device. */
    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        Log.i("AppMetrica", "Activated for ${context.packageName} (update: ${config.firstActivationAsUpdate}, " +
            "location tracking: ${config.locationTracking}, statistics: ${config.statisticsSending}); nothing is sent")
    }
}
