/*
 * Wraps a file extension string in a value type whose private constructor limits instances to the
 * companion constants. Equality and hashing compare the stored string, and format passes it to the
 * caller's Formatter.
 */
package ru.norvolin.iac.core.data

import ru.norvolin.iac.core.debug.DebugRepresentation
import ru.norvolin.iac.core.debug.formatDebugSingle
import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.value.core.AbstractValue

class FileExtension private constructor(private val _value: String)
    : AbstractValue<FileExtension>()
    , Formattable<String> {

    /**
     * Each extension is stored without a leading dot; the separator formatter adds one when
     * needed.
     */
    companion object {
        val txt = FileExtension("txt")
        val html = FileExtension("html")
        val xml = FileExtension("xml")
        val jpeg = FileExtension("jpeg")
        val png = FileExtension("png")
        val avi = FileExtension("avi")
        val mp4 = FileExtension("mp4")
    }

    override fun internalEquals(other: FileExtension): Boolean = _value == other._value
    override fun internalHashCode(): Int = _value.hashCode()
    override fun internalToString(): String = formatDebugSingle(DebugRepresentation.compact, _value)

    override fun format(formatter: Formatter<String>): CharSequence = formatter.format(_value)
}
