package ru.norvolin.iac.core.contract

/**
 * Will return a message of comparison failure on the [expected] value and real value [actual].
 * [because] will be appended if condition will be failed
 */
private object ComparisonEqualMessage : (String, String?, Comparable<Any>?, Comparable<Any>?) -> ContractException {

    /**
     * A null actual or expected prints as `null`. The because text follows the expected value and
     * comes before the comma.
     */
    override fun invoke(
        valueName: String,
        because: String?,
        actual: Comparable<Any>?,
        expected: Comparable<Any>?
    ) = ContractException(
        "$valueName must be equal to `$expected`${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
    )
}
