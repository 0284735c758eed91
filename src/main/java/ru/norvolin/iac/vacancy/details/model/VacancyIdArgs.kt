/*
 * Wraps a single vacancy id in a data class compared by value.
 */
package ru.norvolin.iac.vacancy.details.model

data class VacancyIdArgs(
    val vacancyId: Long
)
