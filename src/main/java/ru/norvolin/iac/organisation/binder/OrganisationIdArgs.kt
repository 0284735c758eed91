/*
 * Carries the id of a clicked organisation through click streams.
 */
package ru.norvolin.iac.organisation.binder

data class OrganisationIdArgs(
        val id: Long
)
