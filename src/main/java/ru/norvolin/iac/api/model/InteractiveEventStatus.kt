/*
 * Lists the stages of an interactive event, serialized through InteractiveEventStatusSerializer
 * rather than the default enum names.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

import ru.norvolin.iac.api.serealizers.InteractiveEventStatusSerializer

@Serializable(with = InteractiveEventStatusSerializer::class)
enum class InteractiveEventStatus {
    ANNOUNCED,
    FILLING_APPLICATIONS,
    FILLING_APPLICATIONS_DONE,
    SUMMARIZING,
    COMPLETED
}
