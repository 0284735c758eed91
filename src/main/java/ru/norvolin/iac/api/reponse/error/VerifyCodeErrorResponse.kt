/*
 * Holds the error messages decoded from a failed code-verification response; a key missing from
 * the body decodes to an empty list rather than failing.
 */
package ru.norvolin.iac.api.reponse.error

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VerifyCodeErrorResponse(
	@SerialName("non_field_errors") val nonFieldError: List<String> = emptyList(),
	val code: List<String> = emptyList(),
	val email: List<String> = emptyList()
)
