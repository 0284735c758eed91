/*
 * Wraps the device's ANDROID_ID secure setting in a value type that can only be built through the
 * companion's create factory.
 */
package ru.norvolin.iac.core.deviceId

import android.content.Context
import android.provider.Settings

class DeviceId private constructor(
    val value: String,
) {

    companion object {

        fun create(context: Context): DeviceId {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID,
            )
            return DeviceId(androidId)
        }
    }
}
