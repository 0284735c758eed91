/*
 * Pairs a latitude and a longitude as plain doubles, compared by value.
 */
package ru.norvolin.iac.core.domain.value

data class LatLng(
    val latitude: Double,
    val longitude: Double
)
