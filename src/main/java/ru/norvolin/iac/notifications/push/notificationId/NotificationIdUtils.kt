package ru.norvolin.iac.notifications.push.notificationId

class NotificationIdUtils private constructor() {

    companion object {

        /**
         * The type ordinal fills the low 5 bits. For example, localId 3 with ordinal 0 gives 3 shl
         * 5 = 96.
         */
        private const val NOTIFICATION_ID_SHL_VALUE = 5

        /**
         * Generates notificationId for notification from the local id and the notification type
         *
         */
        fun getNotificationId(localId: Long, notificationIdType: NotificationIdType) =
            (localId shl NOTIFICATION_ID_SHL_VALUE) or notificationIdType.ordinal.toLong()
    }
}
