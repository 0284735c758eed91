// Stand-in for Anko's intent helpers (org.jetbrains.anko:anko-commons), which no registry serves.
// Only the members that the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.jetbrains.anko.internals.AnkoInternals

/** An explicit Intent for [T] that carries [params] as extras. */
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(this, T::class.java, params))

/** Opens a mail app addressed to [email]; false when no app on the device can send mail. */
fun Context.email(email: String): Boolean {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    if (intent.resolveActivity(packageManager) == null) {
        return false
    }
    startActivity(intent)
    return true
}
