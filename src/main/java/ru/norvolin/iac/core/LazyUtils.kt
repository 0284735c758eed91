/*
 * Shorthand for lazy values in PUBLICATION mode, where competing initializers may run and the
 * first result is kept.
 */
package ru.norvolin.iac.core

inline fun <T> lazyGet(noinline initializer: () -> T): Lazy<T> = lazy(mode = LazyThreadSafetyMode.PUBLICATION, initializer = initializer)
