/*
 * Treats both a null Uri and Uri.EMPTY as empty.
 */
package ru.norvolin.iac.common.extensions

import android.net.Uri

internal fun Uri?.isNullOrEmpty(): Boolean = this == null || this == Uri.EMPTY
