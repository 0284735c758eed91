/*
 * Models the rows of an event-details list as a closed set of item kinds, each a data class
 * holding the fields one row needs plus a viewType integer. Because Item is sealed, a when over it
 * can cover every kind without an else branch.
 */
package ru.norvolin.iac.event.details.list

import java.util.Date

import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.domain.entity.Organizer
import ru.norvolin.iac.core.domain.type.InteractiveEventStatus

/**
 * Each subclass overrides viewType and passes the same value to this constructor, so the base
 * property and the subclass property read the same number.
 */
sealed class Item(open val viewType: Int) {

    data class GeneralInfoItem(
        override val viewType: Int,
        val event: EventDetail
    ) : Item(viewType)

    data class VisitorRegistrationQrInfoItem(
        override val viewType: Int,
        val event: EventDetail
    ) : Item(viewType)

    data class TargetAudiencesItem(
        override val viewType: Int,
        val targetAudiences: String
    ) : Item(viewType)

    data class AdditionalInfoItem(
        override val viewType: Int,
        val additionalInfo: String,
        val eventName: String
    ) : Item(viewType)

    data class OrganisationsHeaderItem(
        override val viewType: Int
    ) : Item(viewType)

    data class LocationItem(
        override val viewType: Int,
        val isOnline: Boolean,
        val place: String
    ) : Item(viewType)

    data class MapItem(
        override val viewType: Int,
        val eventName: String,
        val latitude: Double,
        val longitude: Double,
        val place: String
    ) : Item(viewType)

    data class OrganizerItem(
        override val viewType: Int,
        val organizer: Organizer
    ) : Item(viewType)

    data class DobroOrganizerItem(
        override val viewType: Int,
        val organizerName: String,
        val organizerImage: String,
    ) : Item(viewType)

    data class RateItem(
        override val viewType: Int,
        val eventId: Long,
        val ratesCount: Int,
        val averageRate: Double?,
    ) : Item(viewType)

    data class SpacerItem(
        override val viewType: Int
    ) : Item(viewType)

    data class DobroLinkItem(
        override val viewType: Int,
        val dobroLink: String
    ) : Item(viewType)

    data class InteractiveStatusItem(
        override val viewType: Int,
        val status: InteractiveEventStatus,
        val startDate: Date,
        val endDate: Date,
        val interactiveStatusDisplay: String,
    ) : Item(viewType)

    data class SimilarEventsItem(
        override val viewType: Int,
        val id: Long
    ) : Item(viewType)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes first means items of different kinds never compare equal, for
        // example a SpacerItem and an OrganisationsHeaderItem that both have viewType 3.
        if (javaClass != other?.javaClass) return false
        other as Item
        return viewType == other.viewType
    }

    /**
     * The hash uses viewType alone, which fits equals: two objects it calls equal share a viewType
     * and so share this hash.
     */
    override fun hashCode() = viewType
}
