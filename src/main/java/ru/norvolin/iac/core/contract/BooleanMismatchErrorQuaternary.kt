/*
 * Builds a ContractException naming the value, the expected and actual values, and the reason that
 * ContractsBuilder.prependBecause inserts after the expected value.
 */
package ru.norvolin.iac.core.contract

internal object BooleanMismatchErrorQuaternary : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, expected: Any?): ContractException {
        return ContractException(
            "$valueName must be `$expected`${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
        )
    }
}
