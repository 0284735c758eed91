/*
 * Describes the rows of a vacancy details screen as a closed set of item types, each with its own
 * viewType and the data that row shows. The subtypes cover general info with salary and date,
 * duties, address, and employment conditions.
 */
package ru.norvolin.iac.vacancy.details.model

import java.util.Date

import ru.norvolin.iac.core.domain.entity.VacancyOrganisation
import ru.norvolin.iac.core.domain.entity.Value
import ru.norvolin.iac.core.domain.value.Address

sealed class Item(
    open val viewType: Int
) {

    data class GeneralInfoItem(
        override val viewType: Int,
        val name: String,
        val organisation: VacancyOrganisation,
        val salaryFrom: Int?,
        val salaryToUp: Int?,
        val beforeTax: Boolean,
        val date: Date
    ) : Item(viewType)

    data class DutiesItem(
        override val viewType: Int,
        val vacancyId: Long,
        val duties: String,
        val hasSameVacancies: Boolean
    ) : Item(viewType)

    data class AddressItem(
        override val viewType: Int,
        val address: Address
    ) : Item(viewType)

    data class VacancyDescriptionItem(
        override val viewType: Int,
        val employmentType: Value,
        val schedule: List<Value>,
        val educationLevel: Value
    ) : Item(viewType)

    override fun hashCode(): Int {
        return viewType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null, and any object of another runtime class, is unequal even when its viewType
        // matches.
        if (javaClass != other?.javaClass) return false

        other as Item

        if (viewType != other.viewType) return false

        return true
    }
}
