// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// an outside service. Only the member that the app calls.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(extras: Bundle?) {
    /** The message's key-value payload. */
    @Suppress("DEPRECATION")
    val data: Map<String, String> = extras?.keySet().orEmpty()
        .mapNotNull { key -> (extras?.get(key) as? String)?.let { key to it } }
        .toMap()
}
