/*
 * Returns, without throwing, a ContractException saying valueName must be not null, with the text
 * from ContractsBuilder.prependBecause(because) inserted before the final period.
 */
package ru.norvolin.iac.core.contract

internal object MustBeNotNullMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must be not null${ContractsBuilder.prependBecause(because)}.")
    }
}
