/*
 * Builds a ContractException stating the required range and the actual value, with the optional
 * reason inserted after the range.
 */
package ru.norvolin.iac.core.contract

internal object ComparableOutOfRangeError : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, expected: Any?): ContractException {
        return ContractException(
            "$valueName must be in range `$expected`${ContractsBuilder.prependBecause(because)}, " +
                "but actual value: `$actual`."
        )
    }
}
