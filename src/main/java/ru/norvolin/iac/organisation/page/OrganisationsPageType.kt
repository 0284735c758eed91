/*
 * Names the two organisation tabs, maps each one to the core Organisation.Type, and turns a pager
 * position back into a tab by its ordinal.
 */
package ru.norvolin.iac.organisation.page

import ru.norvolin.iac.core.domain.entity.Organisation

enum class OrganisationsPageType {
    MAIN,
    DIVISIONS;

    fun toOrganisationType(): Organisation.Type {
        return when (this) {
            MAIN -> Organisation.Type.MAIN
            DIVISIONS -> Organisation.Type.DIVISIONS
        }
    }

    companion object {
        /**
         * The position must equal an ordinal, so 0 gives MAIN and 1 gives DIVISIONS, and any other
         * value throws IllegalStateException through error.
         */
        fun forPosition(position: Int): OrganisationsPageType {
            return when (position) {
                MAIN.ordinal -> MAIN
                DIVISIONS.ordinal -> DIVISIONS
                else -> error("Illegal position $position")
            }
        }
    }
}
