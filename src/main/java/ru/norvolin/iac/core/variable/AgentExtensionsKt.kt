/*
 * Shortcuts: sendOff queues agent updates on the io scheduler, and current maps change events to
 * their current values.
 */
package ru.norvolin.iac.core.variable

import io.reactivex.Flowable

fun <Value : Any> Agent<Value>.sendOff(action: Value.() -> Value) {

  send(Agent.SendMode.io, action)
}

val <Value : Any> Flowable<Variable.ValueChangedEvent<Value>>.current
  get() = map { it.current }
