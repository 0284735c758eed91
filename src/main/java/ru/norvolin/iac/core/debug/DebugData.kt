/*
 * Holds what is printed about one object. The constructor is private, so the two companion
 * factories are the only way to build one, and isCollection always matches the factory that was
 * used.
 */
package ru.norvolin.iac.core.debug

import java.lang.reflect.Type
import kotlinx.collections.immutable.ImmutableCollection
import kotlinx.collections.immutable.immutableListOf

/**
 * What [DebugFormatter] prints about one object: its type, and for a collection its items.
 */
class DebugData private constructor(
    val type: Type,
    val representation: DebugRepresentation,
    val description: String?,
    val items: ImmutableCollection<Any>,
    val isCollection: Boolean
) {

    companion object {

        /**
         * A single value gets an empty item list.
         */
        fun single(type: Type, representation: DebugRepresentation, description: String? = null) =
            DebugData(type, representation, description, immutableListOf(), isCollection = false)

        fun collection(
            type: Type,
            representation: DebugRepresentation,
            items: ImmutableCollection<Any>,
            description: String? = null
        ) = DebugData(type, representation, description, items, isCollection = true)
    }
}
