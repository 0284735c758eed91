/*
 * Describes the external actions OptionNavigator can launch: email, phone dial, website, or a map
 * point with an optional label.
 */
package ru.norvolin.iac.navigation.navigator.option

import ru.norvolin.iac.core.domain.value.LatLng

sealed class Option {
    class Email(val email: String) : Option()
    class Phone(val phone: String) : Option()
    class Browse(val site: String) : Option()
    class Map(val coordinates: LatLng, val label: String?) : Option()
}
