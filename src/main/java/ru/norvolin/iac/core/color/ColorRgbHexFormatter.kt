package ru.norvolin.iac.core.color

import java.text.ParseException
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.format.Parser

/**
 * Parser/formatter
 * between [Color] and hex string representation of [Color.rgb], e.g. `#DDAA00`.
 *
 * @see Color.parse
 * @see Color.tryParse
 * @see Color.format
 */
object ColorRgbHexFormatter : Formatter<Color>, Parser<Color> {

  /**
   * Alpha is masked off, so 0x80DDAA00 and 0xFFDDAA00 both format as `#DDAA00`.
   */
  override fun format(target: Color): CharSequence =
    String.format("#%06X", (0xFFFFFF and target.rgb))

  override fun parse(source: CharSequence) =
    source.toString().let { value ->
      try {
        Color.rgb(android.graphics.Color.parseColor(value))
      } catch (e: Exception) {
        // Every failure becomes a ParseException at offset 0, and the original cause is dropped.
        throw ParseException("Unknown color: `$value`.", 0)
      }
    }
}
