/*
 * Holds named Char constants; the null character, line feed, no-break space and full stop each
 * have two names with the same value.
 */
package ru.norvolin.iac.core

object Characters {
    const val nul: Char = '\u0000'
    const val nullCharacter: Char = '\u0000'

    const val lf: Char = '\n'
    const val lineFeed: Char = '\n'

    const val space: Char = ' '
    /**
     * U+00A0 is a space at which text is not broken across lines.
     */
    const val nbsp: Char = '\u00A0'
    const val nonBreakingSpace: Char = '\u00A0'

    const val fullStop: Char = '.'
    const val period: Char = '.'
    const val exclamationMark: Char = '!'

    const val percentSign: Char = '%'
    const val infinity: Char = '\u221E'
}
