/*
 * Bundles map coordinates with a place label as one argument object.
 */
package ru.norvolin.iac.event.details.args

import ru.norvolin.iac.core.domain.value.LatLng

data class EventDetailsMapArgs(val coordinates: LatLng, val place: String)
