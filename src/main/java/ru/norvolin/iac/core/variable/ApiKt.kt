/*
 * Top-level factories that build an Agent or Ref from an initial value, plus an extension that
 * turns any value into an Agent.
 */
package ru.norvolin.iac.core.variable

import javax.annotation.CheckReturnValue

@CheckReturnValue
fun <Value : Any> agent(initialValue: Value): Agent<Value> {

  return Agent.create(initialValue)
}

@CheckReturnValue
fun <Value : Any> ref(initialValue: Value): Ref<Value> {

  return Ref.create(initialValue)
}

@CheckReturnValue
@JvmName("toAgent")
fun <Value : Any> Value.agent(): Agent<Value> = agent(this)
