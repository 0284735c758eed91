/*
 * Holds a single phone string as arguments for the user screens.
 */
package ru.norvolin.iac.user.args

class PhoneArgs(
    val phone: String
)
