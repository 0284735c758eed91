/*
 * Wraps each kind of row in one sealed type and keeps the RecyclerView view type inside each item,
 * so the adapter can return it without checking the subtype.
 */
package ru.norvolin.iac.rate.organization.list

import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.domain.entity.OrganizationRate

sealed class Item(open val viewType: Int) {

    /**
     * As a data class, its generated equality compares the wrapped rate and viewType, and the
     * adapter's content check relies on this.
     */
    data class RateItem(val rate: OrganizationRate, override val viewType: Int) : Item(viewType)

    data class EventItem(val event: EventDetail, override val viewType: Int) : Item(viewType)

    data class OrganizationItem(val org: OrganisationDetails, override val viewType: Int) : Item(viewType)

    /**
     * Holds no data; two loading items are equal when their viewType matches.
     */
    data class LoadingItem(override val viewType: Int) : Item(viewType)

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
}
