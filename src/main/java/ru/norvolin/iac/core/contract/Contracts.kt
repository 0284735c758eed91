/*
 * Factory functions that wrap lambdas and lists into ConditionContract and CompositeContract
 * instances; none of them checks anything until assert is called on what it returns.
 */
package ru.norvolin.iac.core.contract

import javax.annotation.CheckReturnValue
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf

object Contracts {

  @CheckReturnValue
  fun <Value> condition(
    condition: () -> ConditionContract.Result<Value>,
    description: (Value) -> String
  ) =
    ConditionContract(condition) { ContractException(description.invoke(it)) }

  @CheckReturnValue
  fun unreachable(): ConditionContract<Unit> =
    ConditionContract({ ConditionContract.Result(false, Unit) }) {
      // The condition is fixed to false, so every assert of this contract throws
      // UnreachableException.
      UnreachableException()
    }

  @CheckReturnValue
  fun compose(contracts: ImmutableList<Contract>) =
    CompositeContract(contracts)

  @CheckReturnValue
  fun compose(vararg contracts: Contract) =
    compose(immutableListOf(*contracts))
}
