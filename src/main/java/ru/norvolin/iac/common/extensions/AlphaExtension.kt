/*
 * Sets a view's alpha: fully opaque if enabled, otherwise the given value.
 */
package ru.norvolin.iac.common.extensions

import android.view.View

internal fun View.disabledAlpha(alpha: Float) {
    this.alpha = if (this.isEnabled) 1.0f else alpha
}
