package ru.norvolin.iac.core.contract

/**
 * Will return a message of comparison failure on the [boundary] value and real value [actual].
 * [because] will be appended if condition was failed
 */
private object ComparisonLessThanOrEqualMessage : (String, String?, Comparable<Any>?, Comparable<Any>?) -> ContractException {

    /**
     * A null actual or boundary prints as `null`. The because text follows the boundary and comes
     * before the comma.
     */
    override fun invoke(valueName: String, because: String?, actual: Comparable<Any>?, boundary: Comparable<Any>?) = ContractException(
        "$valueName must be less than or equal to `$boundary`${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
    )
}
