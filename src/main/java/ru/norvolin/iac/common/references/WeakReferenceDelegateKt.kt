/*
 * Builds a WeakReferenceDelegate for a property declared with by weak(initial value).
 */
@file:JvmName("WeakReferenceDelegateKt")

package ru.norvolin.iac.common.references

fun <T> weak(obj: T? = null): WeakReferenceDelegate<T> = WeakReferenceDelegate(obj)
