package ru.norvolin.iac.core.color

import androidx.core.graphics.ColorUtils
import javax.annotation.CheckReturnValue
import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.format.Parser
import ru.norvolin.iac.core.percent.Percent
import ru.norvolin.iac.core.value.wrapped.WrappedValue

/**
 * Represents ARGB color.
 *
 * Java-style colors (i.e. [Int]) are used as implementation.
 */
class Color private constructor(value: Int) :
  WrappedValue<Int, Color>(value), Formattable<Color> {

  /**
   * @see [android.graphics.Color]
   */
  val rgb = unwrap()

  /**
   * Parse a [Color] instance from given source [String] using [parser].
   *
   * @see Parser.parse
   * @see Parser.tryParse
   */
  companion object {
    // With the default parser, unreadable input throws ParseException. That parser accepts
    // anything android.graphics.Color.parseColor accepts, including alpha. `#80DDAA00` parses to
    // 0x80DDAA00, formats back as `#DDAA00`, and that text reparses as opaque 0xFFDDAA00.
    @CheckReturnValue
    fun parse(
      source: CharSequence,
      parser: Parser<Color> = ColorRgbHexFormatter
    ) =
      parser.parse(source)

    // Uses the same default parser as parse, so the two accept the same strings. What happens on
    // failure is left to Parser.tryParse.
    @CheckReturnValue
    fun tryParse(
      source: CharSequence,
      parser: Parser<Color> = ColorRgbHexFormatter
    ) =
      parser.tryParse(source)

    /**
     * @see [android.graphics.Color]
     */
    fun rgb(value: Int) =
      Color(value)

    /**
     * Components are treated as unsigned bytes (0..255).
     *
     * @see [android.graphics.Color]
     */
    fun rgb(r: Byte, g: Byte, b: Byte) =
      Color(android.graphics.Color.rgb(r.toInt() and 0xFF, g.toInt() and 0xFF, b.toInt() and 0xFF))

    /**
     * Components are treated as unsigned bytes (0..255).
     *
     * @see [android.graphics.Color]
     */
    fun argb(a: Byte, r: Byte, g: Byte, b: Byte) =
      Color(
        android.graphics.Color.argb(
          a.toInt() and 0xFF,
          r.toInt() and 0xFF,
          g.toInt() and 0xFF,
          b.toInt() and 0xFF
        )
      )

    /**
     * @see [android.graphics.Color]
     */
    val black = rgb(android.graphics.Color.BLACK)

    /**
     * @see [android.graphics.Color]
     */
    val darkGray = rgb(android.graphics.Color.DKGRAY)

    /**
     * @see [android.graphics.Color]
     */
    val gray = rgb(android.graphics.Color.GRAY)

    /**
     * @see [android.graphics.Color]
     */
    val lightGray = rgb(android.graphics.Color.LTGRAY)

    /**
     * @see [android.graphics.Color]
     */
    val white = rgb(android.graphics.Color.WHITE)

    /**
     * @see [android.graphics.Color]
     */
    val red = rgb(android.graphics.Color.RED)

    /**
     * @see [android.graphics.Color]
     */
    val green = rgb(android.graphics.Color.GREEN)

    /**
     * @see [android.graphics.Color]
     */
    val blue = rgb(android.graphics.Color.BLUE)

    /**
     * @see [android.graphics.Color]
     */
    val yellow = rgb(android.graphics.Color.YELLOW)

    /**
     * @see [android.graphics.Color]
     */
    val cyan = rgb(android.graphics.Color.CYAN)

    /**
     * @see [android.graphics.Color]
     */
    val magenta = rgb(android.graphics.Color.MAGENTA)

    /**
     * @see [android.graphics.Color]
     */
    val transparent = rgb(android.graphics.Color.TRANSPARENT)
  }

  /**
   * Alpha is treated as unsigned byte (0..255).
   *
   * @see [android.graphics.Color]
   */
  @CheckReturnValue
  fun alpha(alpha: Byte) =
    rgb(ColorUtils.setAlphaComponent(unwrap(), alpha.toInt() and 0xFF))

  /**
   * @see [android.graphics.Color]
   */
  @CheckReturnValue
  fun alpha(alpha: Percent) =
    rgb(ColorUtils.setAlphaComponent(unwrap(), (alpha.fraction * 255.0).toInt()))

  /**
   * The formatter, not this class, decides the text, so one Color can be written in any format
   * that has a Formatter, not just RGB hex.
   */
  override fun format(formatter: Formatter<Color>) =
    formatter.format(this)
}
