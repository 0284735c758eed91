package ru.norvolin.iac.core.contract

/**
 * Will return a message of comparison failure on the [boundary] value and real value [actual].
 * [because] will be appended if condition was failed
 * Format: [valueName] must be greater than `[boundary]`[because], but actual value: `[actual]`.
 */
private object ComparisonGreaterThanMessage : ((
        String,
        String?,
        Comparable<Any>?,
        Comparable<Any>?
) -> ContractException) {

    /**
     * A null actual or boundary prints as `null`. Example: boundary 10 and actual 4 give "x must
     * be greater than `10`..., but actual value: `4`."
     */
    override fun invoke(valueName: String, because: String?, actual: Comparable<Any>?, boundary: Comparable<Any>?): ContractException {
        return ContractException(
            "$valueName must be greater than `$boundary`${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
        )
    }
}
