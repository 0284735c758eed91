/*
 * Inverts another specification: satisfied exactly when the wrapped one is not.
 */
package ru.norvolin.iac.common.specification

class NotSpecification<T>(private val specification: Specification<T>) : Specification<T> {

    override fun isSatisfiedBy(entity: T): Boolean = !specification.isSatisfiedBy(entity)
}
