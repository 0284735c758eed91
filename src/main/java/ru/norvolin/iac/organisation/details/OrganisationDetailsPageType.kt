/*
 * Enumerates the five page types of an organisation's details view.
 */
package ru.norvolin.iac.organisation.details

enum class OrganisationDetailsPageType {
    DESCRIPTION,
    EVENTS,
    VACANCIES,
    DIVISIONS,
    REVIEWS
}
