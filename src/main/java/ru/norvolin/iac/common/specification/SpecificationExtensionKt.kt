/*
 * Wraps the receiver and the argument in AndSpecification or OrSpecification, or the receiver
 * alone in NotSpecification, so specifications can be chained as calls.
 */
@file:JvmName("SpecificationExtensionKt")

package ru.norvolin.iac.common.specification

fun <T> Specification<T>.and(specification: Specification<T>): AndSpecification<T> =
    AndSpecification(this, specification)

fun <T> Specification<T>.or(specification: Specification<T>): OrSpecification<T> =
    OrSpecification(this, specification)

fun <T> Specification<T>.not(): NotSpecification<T> =
    NotSpecification(this)
