/*
 * Holds one string, serialized under the key ekp rather than number.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LinkEkpRequest(
    @SerialName("ekp") val number: String
)
