/*
 * Translates the API interactive event status into the domain status with the same name.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.InteractiveEventStatus.*
import ru.norvolin.iac.core.domain.type.InteractiveEventStatus

internal fun ru.norvolin.iac.api.model.InteractiveEventStatus.toDomainModel(): InteractiveEventStatus {
    // There is no else branch, so every API status needs a branch here. A status added to the API
    // fails compilation until it is mapped.
    val status = when (this) {
        ANNOUNCED -> InteractiveEventStatus.ANNOUNCED
        FILLING_APPLICATIONS -> InteractiveEventStatus.FILLING_APPLICATIONS
        FILLING_APPLICATIONS_DONE -> InteractiveEventStatus.FILLING_APPLICATIONS_DONE
        SUMMARIZING -> InteractiveEventStatus.SUMMARIZING
        COMPLETED -> InteractiveEventStatus.COMPLETED
    }
    return status
}
