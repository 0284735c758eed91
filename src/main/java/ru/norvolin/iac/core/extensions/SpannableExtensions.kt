package ru.norvolin.iac.core.extensions

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.TypefaceSpan
import android.view.View
import ru.norvolin.iac.core.Characters

fun SpannableStringBuilder.space(): SpannableStringBuilder = append(Characters.space)

/**
 * A link span that keeps the text's own colour and draws no underline; the text view needs a
 * LinkMovementMethod for the clicks.
 */
fun SpannableStringBuilder.clickableWithoutUnderline(onClick: () -> Unit): ClickableSpan =
    object : ClickableSpan() {
        override fun onClick(widget: View) = onClick.invoke()

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

fun SpannableStringBuilder.semibold(): TypefaceSpan = TypefaceSpan("sans-serif-medium")
