/*
 * Holds the error messages decoded from a failed registration response, with each list defaulting
 * to empty when its key is absent.
 */
package ru.norvolin.iac.api.reponse.error

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class RegistrationErrorResponse(
	@SerialName("non_field_errors") val nonFieldError: List<String> = emptyList(),
	val email: List<String> = emptyList()
)
