/*
 * Wraps a numeric identifier as a single-field argument object.
 */
package ru.norvolin.iac.organisation.details.description.args

class IdArgs(val id: Long) {
}
