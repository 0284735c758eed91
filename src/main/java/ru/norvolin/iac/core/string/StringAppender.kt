/*
 * Narrows Appendable so each append returns a StringAppender for chaining, and @CheckReturnValue
 * flags callers that discard that result.
 */
package ru.norvolin.iac.core.string

import javax.annotation.CheckReturnValue

public interface StringAppender : Appendable {

    @CheckReturnValue
    override fun append(value: Char): StringAppender
    @CheckReturnValue
    override fun append(chars: CharSequence?): StringAppender
    @CheckReturnValue
    override fun append(chars: CharSequence?, start: Int, end: Int): StringAppender
    /**
     * Adds a format-string overload that takes a template and its arguments.
     */
    @CheckReturnValue
    fun append(value: String, vararg formatArgs: Any?): StringAppender
}
