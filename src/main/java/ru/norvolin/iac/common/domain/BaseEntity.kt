/*
 * Gives entities identity by id: two entities match when their ids are equal.
 */
package ru.norvolin.iac.common.domain

abstract class BaseEntity<Id, Self : BaseEntity<Id, Self>>(override val id: Id) :
    Entity<Id, Self> {

    override fun checkIdentity(other: Self): Boolean {
        return id == other.id
    }
}
