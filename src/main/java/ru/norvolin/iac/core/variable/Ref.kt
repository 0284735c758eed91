/*
 * Holds a value replaced directly by set, which assigns the value and emits it to subscribers
 * under the shared lock; get reads the value under the same lock.
 */
package ru.norvolin.iac.core.variable

import kotlin.concurrent.withLock

class Ref<Value : Any> private constructor(initialValue: Value) : Variable<Value>() {

  override var currentValue: Value = initialValue
    private set

  fun set(value: Value) {

    currentValueLock.withLock {
      currentValue = value

      this.value.onNext(value)

      currentValue = value
    }
  }

  fun get(): Value = currentValueLock.withLock { currentValue }

  companion object {

    fun <Value : Any> create(initialValue: Value): Ref<Value> {
      return Ref(initialValue)
    }
  }
}
