/*
 * Serializable location record: only address may be omitted, while district and coordinates must
 * appear, possibly null.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class Address (
    val district: String?,
    val address: String? = null,
    val latitude: Double?,
    val longitude: Double?
)
