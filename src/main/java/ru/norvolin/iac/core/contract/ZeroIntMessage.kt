/*
 * Returns a ContractException rather than throwing it; for valueName "n" and actual 7 the message
 * reads "n must be zero…, but actual value: `7`."
 */
package ru.norvolin.iac.core.contract

internal object ZeroIntMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must be zero${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`.")
    }
}
