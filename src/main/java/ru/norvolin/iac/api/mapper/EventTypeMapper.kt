/*
 * Maps each domain event type one-to-one onto the API event type of the same name.
 */
package ru.norvolin.iac.api.mapper

import ru.norvolin.iac.api.model.EventType
import ru.norvolin.iac.core.domain.entity.Event

fun Event.Type.toApiModel(): EventType = when (this) {
    Event.Type.EVENT -> EventType.EVENT
    Event.Type.PROJECT -> EventType.PROJECT
    Event.Type.COMPETITION -> EventType.COMPETITION
}
