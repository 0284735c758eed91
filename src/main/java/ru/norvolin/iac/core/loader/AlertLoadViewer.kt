/*
 * Implements LoadViewer with an Anko alert holding the load layout; the nullable dialog field is
 * the only state that show and hide toggle.
 */
package ru.norvolin.iac.core.loader

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import org.jetbrains.anko.alert
import ru.norvolin.iac.R

class AlertLoadViewer(private val context: Context): LoadViewer {
    private var dialog: DialogInterface? = null

    override fun isShowLoad(): Boolean = dialog != null

    override fun show() {
        // Repeated show calls keep the existing dialog instead of stacking another.
        if (dialog == null) {
            dialog = context.alert {
                isCancelable = false
                val view = LayoutInflater.from(context).inflate(R.layout.alert_load_viewer, null)
                customView = view
            }.show()
        }
    }

    override fun hide() {
        dialog?.dismiss()
        // Clearing the reference makes isShowLoad false and lets show build a fresh dialog.
        dialog = null
    }
}
