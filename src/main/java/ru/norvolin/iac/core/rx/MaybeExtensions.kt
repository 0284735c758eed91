/*
 * Converts an empty completion into Optional.empty(); a success becomes Optional.of(value), and
 * errors pass through unchanged.
 */
package ru.norvolin.iac.core.rx

import io.reactivex.Maybe
import io.reactivex.Single
import ru.norvolin.iac.core.collection.Optional

fun <T : Any> Maybe<T>.toOptionalSingle(): Single<Optional<T>> =
    this
        .map { Optional.of(it) }
        .toSingle(Optional.empty())
