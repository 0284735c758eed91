/*
 * Wraps a single organisation id in a data class compared by value.
 */
package ru.norvolin.iac.vacancy.details.model

data class OrganisationIdArgs(
    val organisationId: Long
)
