package ru.norvolin.iac.core.view

import android.widget.TextView
import androidx.core.text.HtmlCompat
import ru.norvolin.iac.core.manager.imageLoading.imageGetter.GlideImageGetter

/**
 * Устанавливает html-текст в TextView, загружая изображения через Glide.
 * @param text html-текст.
 */
fun TextView.setHtmlText(text: String) {
    // Images in the html are loaded through Glide into this view; the null tag handler leaves
    // unknown tags to the default handling.
    this.text =
        HtmlCompat.fromHtml(
            text,
            HtmlCompat.FROM_HTML_MODE_COMPACT,
            GlideImageGetter(context, this),
            null
        )
}
