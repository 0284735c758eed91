/*
 * Satisfied when either specification holds; right is checked only when left fails.
 */
package ru.norvolin.iac.common.specification

class OrSpecification<T>(
    private val left: Specification<T>,
    private val right: Specification<T>
) : Specification<T> {

    override fun isSatisfiedBy(entity: T): Boolean = left.isSatisfiedBy(entity) || right.isSatisfiedBy(entity)
}
