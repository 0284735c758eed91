/*
 * Holds a single email string as arguments for the user screens.
 */
package ru.norvolin.iac.user.args

class EmailArgs(
    val email: String
)
