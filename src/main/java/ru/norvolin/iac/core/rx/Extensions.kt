/*
 * Operator and helper extensions over RxJava types: call syntax for emitting to Subscribers and
 * Observers, Unit and Optional emission shortcuts, null-skipping mapping, and composite-disposable
 * additions.
 */
package ru.norvolin.iac.core.rx

import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer
import org.reactivestreams.Subscriber
import ru.norvolin.iac.core.collection.Optional

inline operator fun <T> Subscriber<T>.invoke(item: T) = this.onNext(item)


inline fun Subscriber<Unit>.onNext() = this.onNext(Unit)


inline operator fun Subscriber<Unit>.invoke() = this.onNext()




inline operator fun <T> Observer<T>.invoke(item: T) = this.onNext(item)


inline fun Observer<Unit>.onNext() = this.onNext(Unit)


inline operator fun Observer<Unit>.invoke() = this.onNext()




inline fun <T : Any> Observer<Optional<T>>.onNext(event: T) = this.onNext(Optional.of(event))


/**
 * RxJava 2 map may not emit null, so results travel wrapped in Optional; only present ones pass
 * the filter and are unwrapped.
 */
inline fun <Upstream, Downstream : Any> Flowable<Upstream>.mapIgnoreNulls(crossinline mapper: (Upstream) -> Downstream?) =
    this.map { Optional.of(mapper(it)) }
        .filter { it.isPresent }
        .map { it.get() }


/**
 * The Boolean result of add is discarded.
 */
inline operator fun DisposableContainer.plusAssign(disposable: Disposable) {
    this.add(disposable)
}




/**
 * Returns the same Disposable, so a subscribe call can be chained straight into container
 * registration.
 */
inline fun Disposable.addTo(container: DisposableContainer) = this.also { container += this }
