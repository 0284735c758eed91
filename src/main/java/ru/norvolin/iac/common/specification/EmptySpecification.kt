/*
 * Specification that accepts every entity, usable as a neutral starting condition.
 */
package ru.norvolin.iac.common.specification

class EmptySpecification<T> : Specification<T> {

    override fun isSatisfiedBy(entity: T): Boolean = true
}
