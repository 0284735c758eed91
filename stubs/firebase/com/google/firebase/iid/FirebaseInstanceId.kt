// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), an outside service: the
// served library needs the google-services values and Google's servers to hand out a push token.
// Only the members that the app calls; the token is made on the device and lasts until
// deleteInstanceId() or the end of the process. The Task comes from the served play-services-tasks.
package com.google.firebase.iid

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor() {
    private var token: String? = null

    /** Completes with the current token, making a new one when there is none. */
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(InstanceIdResult(currentToken()))

    @Synchronized
    private fun currentToken(): String = token ?: newToken().also { token = it }

    /** Drops the token; the next request makes another one. */
    @Synchronized
    fun deleteInstanceId() {
        token = null
    }

    private fun newToken(): String =
        Base64.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) }, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
