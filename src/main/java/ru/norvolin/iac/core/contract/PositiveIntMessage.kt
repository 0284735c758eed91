/*
 * Returns a ContractException rather than throwing it; for valueName "n" and actual -2 the message
 * reads "n must be positive…, but actual value: `-2`."
 */
package ru.norvolin.iac.core.contract

internal object PositiveIntMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must be positive${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`.")
    }
}
