/*
 * Carries the id of the user to open as a single argument.
 */
package ru.norvolin.iac.more

data class UserArgs(
    val userId: Long
)
