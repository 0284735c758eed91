/*
 * Returns, without throwing, a ContractException saying valueName must be null; the because text
 * is added through ContractsBuilder.prependBecause, and actual is not shown.
 */
package ru.norvolin.iac.core.contract

internal object MustBeNullMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must be null${ContractsBuilder.prependBecause(because)}.")
    }
}
