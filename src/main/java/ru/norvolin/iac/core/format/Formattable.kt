/*
 * Lets a value render itself as text through a Formatter of the matching type.
 */
package ru.norvolin.iac.core.format

interface Formattable<out FormatData> {

    fun format(formatter: Formatter<FormatData>): CharSequence

}
