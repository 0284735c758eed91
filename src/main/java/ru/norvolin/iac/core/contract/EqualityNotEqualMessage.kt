package ru.norvolin.iac.core.contract

/**
 * Will return a message of equality fail on the [expected] value and real value [actual].
 * Message starting with [valueName].
 * [because] will be appended if condition was failed
 */
private object EqualityNotEqualMessage : (String, String?, Any?, Any?) -> ContractException {

    /**
     * A null actual or expected prints as `null`. The because text follows the expected value and
     * comes before the comma.
     */
    override fun invoke(valueName: String, because: String?, actual: Any?, expected: Any?): ContractException {
        return ContractException(
            "$valueName must not be equal to `$expected`${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
        )
    }
}
