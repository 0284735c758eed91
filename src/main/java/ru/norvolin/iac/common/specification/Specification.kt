/*
 * Contract for a yes-or-no test of one entity against a rule.
 */
package ru.norvolin.iac.common.specification

interface Specification<Entity> {
    fun isSatisfiedBy(entity: Entity): Boolean
}
