/*
 * Adapts RxJava observers and Maybes so that they emit values wrapped in Optional.
 */
package unnamed

import io.reactivex.Maybe
import io.reactivex.Observer
import io.reactivex.Single
import ru.norvolin.iac.core.collection.Optional

fun <T : Any> Observer<Optional<T>>.onNext(event: T) = this.onNext(Optional.of(event))

/**
 * A Maybe that completes without a value yields Optional.empty() rather than an error.
 */
fun <T : Any> Maybe<T>.toOptionalSingle(): Single<Optional<T>> =
        map { Optional.of(it) }
        .toSingle(Optional.empty())
