/*
 * Chooses full or compact detail for type names in debug output.
 */
package ru.norvolin.iac.core.debug

enum class DebugRepresentation {
    full,
    compact
}
