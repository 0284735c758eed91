/*
 * Returns a ContractException rather than throwing it; for valueName "n" and actual 3 the message
 * reads "n must not be positive…, but actual value: `3`." The other argument is ignored.
 */
package ru.norvolin.iac.core.contract

internal object NotPositiveIntMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must not be positive${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`.")
    }
}
