/*
 * Opens and closes the soft keyboard through the InputMethodManager taken from the given context;
 * showing focuses the view first, and hiding works through the view's window token.
 */
package ru.norvolin.iac.common.extensions.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Focuses this view and opens the soft keyboard for it.
 */
fun View.showKeyboard(context: Context) {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard(context: Context) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}
