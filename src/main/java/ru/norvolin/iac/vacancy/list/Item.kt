/*
 * Sealed row model for the vacancy list, where each row carries the view type the adapter
 * dispatches on. Data subclasses generate their own equality from all their properties.
 */
package ru.norvolin.iac.vacancy.list

import ru.norvolin.iac.core.domain.entity.Vacancy

sealed class Item(open val viewType: Int) {

    data class VacancyItem(
        val vacancy: Vacancy,
        override val viewType: Int
    ) : Item(viewType)

    data class LoadingItem(override val viewType: Int) : Item(viewType)

    /**
     * Two Items match here when they have the same runtime class and the same viewType, and no
     * other property is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Item

        if (viewType != other.viewType) return false

        return true
    }

    override fun hashCode(): Int = viewType

}
