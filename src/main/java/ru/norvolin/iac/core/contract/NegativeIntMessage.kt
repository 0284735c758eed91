/*
 * Returns a ContractException rather than throwing it; for valueName "n" and actual 5 the message
 * reads "n must be negative…, but actual value: `5`."
 */
package ru.norvolin.iac.core.contract

internal object NegativeIntMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must be negative${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`.")
    }
}
