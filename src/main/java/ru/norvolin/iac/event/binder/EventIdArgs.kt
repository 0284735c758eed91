/*
 * Identifies a clicked event by its id and display name.
 */
package ru.norvolin.iac.event.binder

data class EventIdArgs(
   val id: Long,
   val name: String,
)
