/*
 * Five constants whose declaration order fixes their ordinals and comparison order.
 */
package ru.norvolin.iac.core.domain.type

enum class InteractiveEventStatus {
    ANNOUNCED,
    FILLING_APPLICATIONS,
    FILLING_APPLICATIONS_DONE,
    SUMMARIZING,
    COMPLETED,
}
