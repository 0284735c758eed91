/*
 * Re-evaluates the condition lambda on every assert and, when it reports false, throws the
 * exception built from the value returned alongside it.
 */
package ru.norvolin.iac.core.contract

class ConditionContract<Value>(
  private val _condition: () -> Result<Value>,
  private val _error: (Value) -> ContractException
) : Contract {

  data class Result<Value>(
    val condition: Boolean,
    val value: Value
  )

  override fun assert() {
    _condition.invoke().run {
      if (!condition) {
        throw _error.invoke(value)
      }
    }
  }
}
