/*
 * Returns a ContractException rather than throwing it, stating valueName must not satisfy the
 * rule, with the because text from ContractsBuilder.prependBecause and the actual value in
 * backticks.
 */
package ru.norvolin.iac.core.contract

internal object NotSatisfiesRuleMessage : (String, String?, Any?, Any?) -> ContractException {
    override fun invoke(valueName: String, because: String?, actual: Any?, other: Any?): ContractException {
        return ContractException("$valueName must not satisfy the rule${ContractsBuilder.prependBecause(because)}, but actual value: `$actual`.")
    }
}
