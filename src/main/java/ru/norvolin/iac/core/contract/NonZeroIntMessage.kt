/*
 * Returns a ContractException rather than throwing it; for valueName "n" and actual 0 the message
 * reads "n must not be zero…, but actual value: `0`."
 */
package ru.norvolin.iac.core.contract

internal object NonZeroIntMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must not be zero${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`.")
    }
}
