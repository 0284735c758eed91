// Stand-in for Anko's alert dialogs (org.jetbrains.anko:anko-commons), which no registry serves.
// Only the members that the app calls; show() builds and shows a real AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

typealias AlertBuilderFactory<D> = (Context) -> AlertBuilder<D>

/** Collects what the dialog shows; each factory's builder makes its own kind of AlertDialog. */
abstract class AlertBuilder<out D : DialogInterface>(val ctx: Context) {
    var message: CharSequence? = null

    var messageResource: Int = 0
        set(value) {
            field = value
            message = ctx.getText(value)
        }

    var customView: View? = null

    var isCancelable: Boolean = true

    protected var positive: Pair<CharSequence, (DialogInterface) -> Unit>? = null

    protected var negative: Pair<CharSequence, (DialogInterface) -> Unit>? = null

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        positive = ctx.getText(buttonTextResource) to onClicked
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        negative = ctx.getText(buttonTextResource) to onClicked
    }

    abstract fun show(): D
}

/** Builds the platform's android.app.AlertDialog. */
class AndroidAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog>(ctx) {
    /**
     * Unlike Anko's AlertBuilder, which also takes a title, an icon, a neutral button and list
     * items, this stub carries only a message, a custom view, cancelability and positive and
     * negative buttons, so show() sets nothing more.
     */
    override fun show(): AlertDialog = AlertDialog.Builder(ctx).apply {
        message?.let { setMessage(it) }
        customView?.let { setView(it) }
        setCancelable(isCancelable)
        positive?.let { (text, onClicked) -> setPositiveButton(text) { dialog, _ -> onClicked(dialog) } }
        negative?.let { (text, onClicked) -> setNegativeButton(text) { dialog, _ -> onClicked(dialog) } }
    }.show()
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply(init)

fun <D : DialogInterface> Context.alert(factory: AlertBuilderFactory<D>, init: AlertBuilder<D>.() -> Unit): AlertBuilder<D> =
    factory(this).apply(init)

fun <D : DialogInterface> Context.alert(
    factory: AlertBuilderFactory<D>,
    message: CharSequence,
    init: AlertBuilder<D>.() -> Unit
): AlertBuilder<D> = factory(this).apply {
    this.message = message
    init()
}
