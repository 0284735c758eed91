/*
 * Adds map and flatMap builders on Delegates that turn lambdas over the owning object into
 * property delegates. map works the value out from the receiver on each read and sends writes to a
 * setter lambda. flatMap picks another delegate from the receiver and forwards the call to it.
 * Nothing is cached, so every get or set runs the lambda again.
 */
package ru.norvolin.iac.core

import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

public inline fun <This, Value> Delegates.map(crossinline mapper: This.() -> Value): ReadOnlyProperty<This, Value> {
	return object : ReadOnlyProperty<This, Value> {

		override fun getValue(thisRef: This, property: KProperty<*>): Value {
			return mapper(thisRef)
		}
	}
}

public inline fun <This, Value> Delegates.map(
		crossinline readMapper: This.() -> Value, crossinline setMapper: This.(value: Value) -> Unit
): ReadWriteProperty<This, Value> {
	return object : ReadWriteProperty<This, Value> {

		override fun getValue(thisRef: This, property: KProperty<*>): Value {
			return readMapper(thisRef)
		}

		override fun setValue(thisRef: This, property: KProperty<*>, value: Value) {
			setMapper(thisRef, value)
		}
	}
}

public inline fun <This, Value> Delegates.flatMap(
		crossinline mapper: This.() -> ReadOnlyProperty<in This, out Value>
): ReadOnlyProperty<This, Value> {
	return object : ReadOnlyProperty<This, Value> {

		override fun getValue(thisRef: This, property: KProperty<*>): Value {
			// The inner delegate is chosen anew on every read, so it can change between reads as
			// the receiver's state changes.
			val delegate = mapper(thisRef)
			return delegate.getValue(thisRef, property)
		}
	}
}

public inline fun <This, Value> Delegates.flatMap(
		crossinline mapper: This.() -> ReadWriteProperty<in This, Value>
): ReadWriteProperty<This, Value> {
	return object : ReadWriteProperty<This, Value> {

		override fun getValue(thisRef: This, property: KProperty<*>): Value {
			val delegate = mapper(thisRef)
			return delegate.getValue(thisRef, property)
		}

		override fun setValue(thisRef: This, property: KProperty<*>, value: Value) {
			// The setter picks its delegate separately from the getter, so a set and the get that
			// follows it may reach different delegates.
			val delegate = mapper(thisRef)
			delegate.setValue(thisRef, property, value)
		}
	}
}
