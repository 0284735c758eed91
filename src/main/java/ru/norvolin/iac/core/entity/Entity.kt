/*
 * An entity is known by its identity and can be compared with its own type.
 */
package ru.norvolin.iac.core.entity

import ru.norvolin.iac.core.EqualityComparable

interface Entity<Identity : EqualityComparable<Identity>, Self : Entity<Identity, Self>>
    : EqualityComparable<Self> {

    val identity: Identity

}
