/*
 * Carries a title and info text for the additional info screen.
 */
package ru.norvolin.iac.event.details.args

data class EventDetailsAdditionalIfoArgs(val title: String, val info: String)
