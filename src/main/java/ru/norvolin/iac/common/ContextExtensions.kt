/*
 * Context and LayoutInflater extensions used across the app: shortcuts to system services, color
 * and drawable lookups, layout inflation, and reading values from the current theme. The resolve
 * functions share one pattern. They resolve a theme attribute with references followed, return
 * null when the theme lacks the attribute, and then read either the inline value or the referenced
 * resource.
 */
package ru.norvolin.iac.common

import android.accounts.AccountManager
import android.app.DownloadManager
import android.app.SearchManager
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.ConfigurationCompat

import java.util.Locale

/**
 * A leading dot marks a name relative to the app package, so ".login.LoginActivity" in package
 * "ru.norvolin.iac" becomes "ru.norvolin.iac.login.LoginActivity". Other names pass through
 * unchanged, and an empty name throws on the index.
 */
fun Context.getFullClassName(className: String): String {
    return if (className[0] == '.') "$packageName$className"
    else className
}

fun Context.is24HourFormat(): Boolean = DateFormat.is24HourFormat(this)

/**
 * Throws NullPointerException when getDrawable returns null.
 */
fun Context.requireDrawable(@DrawableRes id: Int) = getDrawable(id)!!

fun Context.getSupportColor(@ColorRes id: Int) = ContextCompat.getColor(this, id)

fun Context.getSupportColorStateList(@ColorRes id: Int) = ContextCompat.getColorStateList(this, id)

val Context.accountManager: AccountManager get() = AccountManager.get(this)

val Context.downloadManager: DownloadManager
    get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

val Context.layoutInflater: LayoutInflater get() = LayoutInflater.from(this)

val Context.searchManager get() = getSystemService(Context.SEARCH_SERVICE) as SearchManager

fun Context.inflateInto(@LayoutRes layoutId: Int, parent: ViewGroup) = layoutInflater.inflateInto(layoutId, parent)

fun Context.inflateBy(@LayoutRes layoutId: Int, parent: ViewGroup?) = layoutInflater.inflateBy(layoutId, parent)

val Context.locale: Locale
    get() {
        val locales = ConfigurationCompat.getLocales(resources.configuration)
        // The first locale of the configuration is used, and an empty list falls back to the JVM
        // default locale.
        return if (locales.isEmpty) Locale.getDefault() else locales.get(0)
    }

fun Context.resolveColor(@AttrRes attributeId: Int): Int? {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attributeId, typedValue, true)) return null
    // Values in the color int range are inline colors and are returned as they are. Anything else
    // is read as a color resource through the current theme.
    return if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        typedValue.data
    } else {
        ResourcesCompat.getColor(resources, typedValue.resourceId, theme)
    }
}

/**
 * Same branching as resolveColor, with an inline color wrapped into a single-color ColorStateList.
 */
fun Context.resolveColorStateList(@AttrRes attributeId: Int): ColorStateList? {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attributeId, typedValue, true)) return null
    return if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        ColorStateList.valueOf(typedValue.data)
    } else {
        ResourcesCompat.getColorStateList(resources, typedValue.resourceId, theme)
    }
}

fun Context.resolveString(@AttrRes attributeId: Int): String? {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attributeId, typedValue, true)) return null
    // An inline string is returned as it is; otherwise the resource id is looked up as a string
    // resource.
    return if (typedValue.type == TypedValue.TYPE_STRING) {
        typedValue.string.toString()
    } else {
        getString(typedValue.resourceId)
    }
}

fun Context.resolveText(@AttrRes attributeId: Int): CharSequence? {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attributeId, typedValue, true)) return null
    // Inline text is flattened to a String by toString, while a referenced resource goes through
    // getText and so can keep its styling.
    return if (typedValue.type == TypedValue.TYPE_STRING) {
        typedValue.string.toString()
    } else {
        getText(typedValue.resourceId)
    }
}

fun Context.resolveDrawable(@AttrRes attributeId: Int): Drawable? {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attributeId, typedValue, true)) return null
    // Always loads by resourceId, so the attribute has to point at a drawable resource rather than
    // hold an inline value.
    return getDrawable(typedValue.resourceId)
}

fun Context.resolveReference(@AttrRes attributeId: Int): Int? {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attributeId, typedValue, true)) return null
    // An attribute that exists but is not a reference throws here, unlike a missing attribute,
    // which returns null.
    if (typedValue.type != TypedValue.TYPE_REFERENCE) throw Resources.NotFoundException()
    return typedValue.resourceId
}

/**
 * Inflates the layout and attaches it to [parent]; returns [parent].
 */
fun LayoutInflater.inflateInto(@LayoutRes layoutId: Int, parent: ViewGroup): View = inflate(layoutId, parent, true)

/**
 * Inflates the layout with [parent]'s layout params, without attaching it.
 */
fun LayoutInflater.inflateBy(@LayoutRes layoutId: Int, parent: ViewGroup?): View = inflate(layoutId, parent, false)
