package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

/**
 * A value together with the text shown for it, e.g. an event's type.
 */
@Serializable
class Type(
    val value: String,
    val display: String
)
