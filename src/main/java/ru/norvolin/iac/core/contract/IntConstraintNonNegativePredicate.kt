package ru.norvolin.iac.core.contract

/** Predicate for Int non negative constraint */
private object IntConstraintNonNegativePredicate : (Any?, Any?) -> Boolean {

    /**
     * The expected argument is ignored and zero passes. A null or non-Int value throws on the
     * cast.
     */
    override fun invoke(value: Any?, expected: Any?): Boolean = value as Int >= 0
}
