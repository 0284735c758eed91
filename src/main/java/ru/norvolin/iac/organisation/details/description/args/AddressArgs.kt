/*
 * Holds a map position and its address text as one argument.
 */
package ru.norvolin.iac.organisation.details.description.args

import ru.norvolin.iac.core.domain.value.LatLng

class AddressArgs(val coordinates: LatLng, val address: String) {
}
