package ru.norvolin.iac.core.debug

/**
 * Controls how an object will be shown in debug output.
 *
 * @see [toDebugString]
 */
interface DebugRepresentable {

    override fun toString(): String

    /**
     * toDebugString calls this with the requested representation instead of plain toString.
     */
    fun toString(representation: DebugRepresentation): String
}
