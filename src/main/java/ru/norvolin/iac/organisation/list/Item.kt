/*
 * Row models for the organisations list: either an organisation row or a loading row. Each one
 * carries the view type the adapter uses to create its holder.
 */
package ru.norvolin.iac.organisation.list

import ru.norvolin.iac.organisation.binder.model.Organisation

sealed class Item(open val viewType: Int) {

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

    data class OrganisationItem(
        val organisation: Organisation,
        override val viewType: Int
    ) : Item(viewType)

    data class LoadingItem(override val viewType: Int) : Item(viewType)
}
