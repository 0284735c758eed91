package ru.norvolin.iac.api.reponse.error

import kotlinx.serialization.Serializable

/**
 * Body of a rejected EKP link. Both keys are optional, so an empty instance stands for success.
 */
@Serializable
class LinkEkpErrorResponse(
    val errors: List<String> = emptyList(),
    val detail: String? = null
)
