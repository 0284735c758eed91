/*
 * Builds a styled label for a Button: an uppercased lead-in, then two uppercased words in bold,
 * the first in blue and the second in red, and sets the result as the button's text.
 */
package ru.norvolin.iac.login.binding

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.Button

import androidx.core.content.ContextCompat

import java.util.Locale

import ru.norvolin.iac.R
import ru.norvolin.iac.core.extensions.space

fun Button.bindPublicServices() {
    val builder: SpannableStringBuilder = SpannableStringBuilder()
    builder.append(
        context.getString(R.string.login__login_through_public_services)
            .toUpperCase(Locale.getDefault())
    )
    builder.space()
    val boldStart: Int
    val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)
    // Taken before either colored word is appended, so the bold span set later covers both words.
    // For example, if the length is 11 here and the words are 5 and 7 chars long, blue spans
    // 11..16, red spans 16..23 and bold spans 11..23.
    boldStart = builder.length
    val colorSpanBlue = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPublicServicesBlue))
    val colorSpanBlueStart = builder.length
    builder.append(context.getString(R.string.login__state).toUpperCase(Locale.getDefault()))
    builder.setSpan(colorSpanBlue, colorSpanBlueStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    val colorSpanRed = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPublicServicesRed))
    val colorSpanRedStart = builder.length
    builder.append(context.getString(R.string.login__services).toUpperCase(Locale.getDefault()))
    builder.setSpan(colorSpanRed, colorSpanRedStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.setSpan(boldSpan, boldStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    // SpannedString keeps its own copy of the text and spans, so the builder is not what the
    // button holds.
    text = SpannedString(builder)
}
