/*
 * Builds the failure exception for a negative Int, naming the value, the optional reason and the
 * actual number, while ignoring the expected argument entirely.
 */
package ru.norvolin.iac.core.contract

/** Predicate message for Int non negative constraint */
private object IntConstraintNonNegativeMessage : (String, String?, Any?, Any?) -> ContractException {

    override fun invoke(
        valueName: String,
        because: String?,
        actual: Any?,
        expected: Any?
    ): ContractException = ContractException(
        "$valueName must not be negative${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`."
    )
}
