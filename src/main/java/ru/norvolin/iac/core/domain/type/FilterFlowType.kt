/*
 * Declares five constants; declaration order fixes their ordinals and entries order.
 */
package ru.norvolin.iac.core.domain.type

enum class FilterFlowType {
    EVENTS,
    ORGANISATIONS,
    VACANCIES,
    TEAM_NEWS,
    ARTICLE,
}
