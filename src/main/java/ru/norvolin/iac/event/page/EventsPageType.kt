/*
 * Names the tabs of the events screen, maps each tab to its Event.Type, and maps pager positions
 * back to tabs by ordinal.
 */
package ru.norvolin.iac.event.page

import ru.norvolin.iac.core.domain.entity.Event

enum class EventsPageType {
    EVENTS,
    PROJECTS,
    COMPETITIONS;

    fun toEventType() = when (this) {
        EVENTS -> Event.Type.EVENT
        PROJECTS -> Event.Type.PROJECT
        COMPETITIONS -> Event.Type.COMPETITION
    }

    companion object {
        fun forPosition(position: Int) = when (position) {
            EVENTS.ordinal -> EVENTS
            PROJECTS.ordinal -> PROJECTS
            COMPETITIONS.ordinal -> COMPETITIONS
            else -> error("Illegal position $position")
        }
    }
}
