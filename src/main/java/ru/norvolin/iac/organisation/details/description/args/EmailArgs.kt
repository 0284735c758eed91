/*
 * Wraps an email address string so it travels as one argument.
 */
package ru.norvolin.iac.organisation.details.description.args

class EmailArgs(val email: String) {
}
