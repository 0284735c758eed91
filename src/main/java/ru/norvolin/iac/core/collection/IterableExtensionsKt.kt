/*
 * Keeps present Optional values in their original order, unwrapped with get.
 */
package ru.norvolin.iac.core.collection

fun <T : Any> Iterable<Optional<T>>.filterIsPresent(): List<T> =
    filter { it.isPresent }
        .map(Optional<T>::get)
