/*
 * Builds a ContractException stating the required size and the actual size of the value, which
 * must be a Collection. For example, expected 3 with a two-element list reports `2`.
 */
package ru.norvolin.iac.core.contract

internal object CollectionSizeError : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, expected: Any?): ContractException {
        return ContractException(
            "$valueName must have size `$expected`${ContractsBuilder.prependBecause(because)}. " +
                "But actual size is `${actual.let { it as Collection<*> }.size}`."
        )
    }
}
