/*
 * Contract for an entity with an id, comparable only to its own type.
 */
package ru.norvolin.iac.common.domain

interface Entity<Id, Self : Entity<Id, Self>> {
    val id: Id

    fun checkIdentity(other: Self): Boolean
}
