package ru.norvolin.iac.core.contract

/**
 * Will return a message of comparison failure on the [boundary] value and real value [actual].
 * [because] will be appended if condition was failed
 * Format: [valueName] must be less than `[boundary]`[because], but actual value: `[actual]`.
 */
private object ComparisonLessThanMessage : (
        String,
        String?,
        Comparable<Any>?,
        Comparable<Any>?
) -> ContractException {

    /**
     * A null actual or boundary prints as `null`. Example: boundary 3 and actual 7 give "x must be
     * less than `3`..., but actual value: `7`."
     */
    override fun invoke(valueName: String, because: String?, actual: Comparable<Any>?, boundary: Comparable<Any>?) = ContractException(
        "$valueName must be less than `$boundary`${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
    )
}
