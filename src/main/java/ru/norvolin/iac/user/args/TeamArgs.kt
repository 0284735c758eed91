/*
 * Holds a single team id as arguments for the user screens.
 */
package ru.norvolin.iac.user.args

class TeamArgs(
    val id: Long
)
