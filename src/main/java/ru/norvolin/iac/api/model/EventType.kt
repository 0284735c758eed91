/*
 * Three event kinds, each paired with a lowercase string value.
 */
package ru.norvolin.iac.api.model

enum class EventType(val value: String) {
    EVENT("event"),
    PROJECT("project"),
    COMPETITION("competition")
}
