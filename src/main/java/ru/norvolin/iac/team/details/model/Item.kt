/*
 * Models the rows of a team details list as a sealed hierarchy, where each subclass passes its
 * viewType to the base and holds the data for its row.
 */
package ru.norvolin.iac.team.details.model

import ru.norvolin.iac.core.domain.entity.Image
import ru.norvolin.iac.core.domain.entity.TeamParticipant

/**
 * viewType is open so each data subclass can redeclare it as a constructor property and pass the
 * same value up.
 */
sealed class Item(open val viewType: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps two different subclasses unequal even when their
        // viewType matches.
        if (javaClass != other?.javaClass) return false

        other as Item

        return viewType == other.viewType
    }

    override fun hashCode(): Int {
        return viewType
    }

    data class TitleItem(
        override val viewType: Int,
        val title: Int
    ): Item(viewType)

    data class DescriptionItem(
        override val viewType: Int,
        val photo: Image?,
        val name: String,
        val description: String
    ): Item(viewType)

    data class ContactItem(
        override val viewType: Int,
        val type: ContactType,
        val value: String
    ): Item(viewType) {
        /**
         * Tells which kind of contact the value string holds.
         */
        enum class ContactType {
            EMAIL, PHONE, SITE
        }
    }

    data class ParticipantItem(
        override val viewType: Int,
        val participant: TeamParticipant
    ): Item(viewType)

    /**
     * Holds nothing but viewType.
     */
    data class CompetitionsItem(
        override val viewType: Int
    ): Item(viewType)
}
