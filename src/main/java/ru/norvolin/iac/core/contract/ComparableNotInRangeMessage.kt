package ru.norvolin.iac.core.contract

/**
 * Returns a documentation text on a typed value [valueName] which was expected to be not
 * included in closed interval [range] but which was [actual].
 * [because] will be appended if condition was failed
 */
private object ComparableNotInRangeMessage : (
    String,
    String?,
    Comparable<Any>?,
    ClosedRange<Comparable<Any>>?
) -> ContractException {

    /**
     * A null actual or range prints as `null`. The because text sits before the comma, so range
     * 1..5 and actual 3 give "x must not be in range `1..5`..., but actual value: `3`."
     */
    override fun invoke(valueName: String, because: String?, actual: Comparable<Any>?, range: ClosedRange<Comparable<Any>>?): ContractException {
        return ContractException(
            "$valueName must not be in range `$range`${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
        )
    }
}
