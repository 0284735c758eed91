/*
 * Describes the rows of an organisation details screen as a closed set of item kinds. Each kind
 * has an integer viewType plus its own content: an integer title, a description text, a contact of
 * email, phone or site type, an address with optional coordinates, or a parent MainOrganisation.
 * Contact and address rows also carry an isFirst flag.
 */
package ru.norvolin.iac.organisation.details.description.model

import ru.norvolin.iac.core.domain.entity.MainOrganisation
import ru.norvolin.iac.core.domain.value.LatLng

internal sealed class Item(open val viewType: Int) {
    /**
     * Two items count as equal here only when they have the same runtime class and the same
     * viewType, and hashCode returns viewType to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Item
        if (viewType != other.viewType) return false

        return true
    }

    override fun hashCode(): Int {
        return viewType
    }

    data class TitleItem(override val viewType: Int,
                         val title: Int) : Item(viewType)

    data class DescriptionItem(override val viewType: Int,
                               val description: String) : Item(viewType)

    data class ContactItem(override val viewType: Int,
                           val type: ContactType,
                           val value: String,
                           val isFirst: Boolean) : Item(viewType) {
        enum class ContactType {
            EMAIL, PHONE, SITE
        }
    }

    data class AddressItem(override val viewType: Int,
                           val address: String,
                           val coordinates: LatLng?,
                           val isFirst: Boolean) : Item(viewType)

    data class ParentOrganizationItem(override val viewType: Int,
                                      val parentOrganisation: MainOrganisation) : Item(viewType)
}
