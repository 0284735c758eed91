/*
 * Declares two plain constants with no fields or methods.
 */
package ru.norvolin.iac.core.domain.type

enum class TeamNewsType {
    TEAM,
    PERSON
}
