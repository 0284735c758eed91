/*
 * Builds a ContractException saying the named value must not be an empty collection, with the
 * optional reason. Actual and expected are unused.
 */
package ru.norvolin.iac.core.contract

internal object CollectionNotEmptyError : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, expected: Any?): ContractException {
        return ContractException(
            "$valueName must be not an empty collection${ContractsBuilder.prependBecause(because)}."
        )
    }
}
