/*
 * Serializable body pairing an email with a code, keyed by property names.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.Serializable

@Serializable
class CheckCodeRequest(
    val code: String,
    val email: String
)
