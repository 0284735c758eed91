/*
 * Gives entities equality by identity alone: equalTo, equals and hashCode all compare or hash
 * identity, and the three are final so subclasses can't change this.
 */
package ru.norvolin.iac.core.entity

import ru.norvolin.iac.core.EqualityComparable

abstract class AbstractEntity<Identity : EqualityComparable<Identity>, Self : AbstractEntity<Identity, Self>>
    : Entity<Identity, Self> {

    final override fun equalTo(other: Self): Boolean {
        if (other == null) return false
        if (other === this) return true
        return identity == other.identity
    }

    /**
     * Accepts any Entity, so two entities of different classes with equal identities are equal.
     */
    final override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other === this) return true
        if (other !is Entity<*, *>) return false
        return identity == other.identity
    }

    final override fun hashCode(): Int = identity.hashCode()

}
