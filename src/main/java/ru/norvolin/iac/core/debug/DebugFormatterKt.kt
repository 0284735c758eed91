@file:JvmName("DebugFormatterKt")

package ru.norvolin.iac.core.debug

import javax.annotation.CheckReturnValue

import kotlinx.collections.immutable.ImmutableCollection
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.collection.toImmutableList

/**
 * Formats the receiver's type as debug text with [DebugFormatter].
 *
 * @param representation the representation [type format][DebugRepresentation]
 * @param description the debug information (like a more specific debug info)
 *
 * @receiver
 * @return the value as debug type format representation.
 *
 * @see [DebugFormatter]
 */
@CheckReturnValue
fun Any.formatDebugSingle(representation: DebugRepresentation, description: String? = null): String {
    // Only the receiver's runtime class is described here, not its value.
    return DebugFormatter.format(
        DebugData.single(type = javaClass, representation = representation, description = description)
    )
}

/**
 * Returns debug information for the receiver's type together with the given items.
 *
 * @param items item to be translated to string.
 * @return string representation for items
 *
 * @see [DebugFormatter]
 */
@CheckReturnValue
fun Any.formatDebugCollection(
    items: ImmutableCollection<Any>,
    representation: DebugRepresentation, description: String? = null
): String {
    // The items are listed after the receiver's class. For example, compact gives "ArrayList{size
    // = 2}[`a`, `b`]" when the collection data sets isCollection.
    return DebugFormatter.format(
        DebugData.collection(type = javaClass, representation = representation, items = items,
            description = description)
    )
}

/**
 * Returns the value as debug string.
 *
 * - [DebugRepresentable] objects format themselves with the given representation
 * - Collections and arrays are formatted together with their items
 * - Any other value uses its [toString]
 */
fun Any.toDebugString(representation: DebugRepresentation = DebugRepresentation.compact): String {
    // DebugRepresentable is checked first, so a collection implementing it formats itself. Other
    // collections and arrays are copied to immutable lists and listed item by item.
    return when (val self = this) {
        is DebugRepresentable -> self.toString(representation)

        is Collection<*> -> self.formatDebugCollection((self as Iterable<Any>).toImmutableList(), representation)
        is Array<*> -> self.formatDebugCollection((self as Array<out Any>).toImmutableList(), representation)

        else -> toString()
    }
}
