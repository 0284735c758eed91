/*
 * Serializable user record with an optional id that defaults to null and a required name.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class RateUser (val id: Long? = null, val name: String) {
}
