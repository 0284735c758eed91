/*
 * Carries a vacancy id, the value emitted by the adapter's click stream.
 */
package ru.norvolin.iac.vacancy.list

data class VacancyIdArgs(val id: Long)
