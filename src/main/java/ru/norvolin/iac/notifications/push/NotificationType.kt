/*
 * Maps the payload's "type" field to a known kind after upper-casing it with the default locale,
 * returning null otherwise.
 */
package ru.norvolin.iac.notifications.push

import java.util.Locale

enum class NotificationType{

    CREATE_EVENT;

    companion object {

        private const val FIELD_TYPE = "type"

        fun of(notificationData: Map<String, String>?): NotificationType? {
            val type = notificationData?.get(FIELD_TYPE)?.toUpperCase(Locale.getDefault())
            return if (type == CREATE_EVENT.name) CREATE_EVENT else null
        }

    }

}
