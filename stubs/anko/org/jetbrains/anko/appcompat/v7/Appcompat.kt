// Stand-in for Anko's AppCompat dialogs (org.jetbrains.anko:anko-appcompat-v7-commons), which no
// registry serves. Only the members that the app calls.
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AlertBuilderFactory

/** Builds androidx.appcompat's AlertDialog, styled by the AppCompat theme. */
class AppcompatAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog>(ctx) {
    override fun show(): AlertDialog = AlertDialog.Builder(ctx).apply {
        message?.let { setMessage(it) }
        customView?.let { setView(it) }
        setCancelable(isCancelable)
        positive?.let { (text, onClicked) -> setPositiveButton(text) { dialog, _ -> onClicked(dialog) } }
        negative?.let { (text, onClicked) -> setNegativeButton(text) { dialog, _ -> onClicked(dialog) } }
    }.show()
}

val Appcompat: AlertBuilderFactory<AlertDialog> = ::AppcompatAlertBuilder
