/*
 * Pairs a map location with a place text that may be null.
 */
package ru.norvolin.iac.vacancy.details.model

import ru.norvolin.iac.core.domain.value.LatLng

data class VacancyAddressArgs(
    val location: LatLng,
    val place: String?
)
