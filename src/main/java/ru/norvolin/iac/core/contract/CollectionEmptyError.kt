/*
 * Builds a ContractException saying the named value must be an empty collection and reporting its
 * actual size. Actual must be a Collection, or the cast throws.
 */
package ru.norvolin.iac.core.contract

internal object CollectionEmptyError : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, expected: Any?): ContractException {
        return ContractException(
            "$valueName must be an empty collection${ContractsBuilder.prependBecause(because)}. " +
                "But actual size is `${actual.let { it as Collection<*> }.size}`."
        )
    }
}
