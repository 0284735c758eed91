/*
 * Wraps a phone number string as a typed argument value.
 */
package ru.norvolin.iac.organisation.details.description.args

class PhoneArgs(val phone: String) {
}
