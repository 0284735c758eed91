/*
 * Narrows a stream of Upstream to only the items that are instances of the given KClass, typed as
 * Downstream. Each apply filters with KClass.isInstance and then casts the whole result. That cast
 * holds only because nothing else passes the filter. Completable carries no items, so it is
 * returned unchanged.
 */
package ru.norvolin.iac.core.rx.transformation

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import org.reactivestreams.Publisher
import kotlin.reflect.KClass

/**
 * isInstance also accepts subclasses of _type, so items of a subclass of Downstream pass the
 * filter too.
 */
class FilterClassTransformer<Upstream: Any, Downstream: Upstream>(
        private val _type: KClass<Downstream>
): ObservableSourceTransformer<Upstream, Downstream> {

    override fun apply(upstream: Completable): CompletableSource {
        return upstream
    }

    override fun apply(upstream: Flowable<Upstream>): Publisher<Downstream> {
        // Erasure makes the cast unchecked. Example: with _type = String::class and items 1, "a",
        // 2.0, only "a" reaches subscribers.
        @Suppress("UNCHECKED_CAST")
        return upstream.filter { _type.isInstance(it) } as Publisher<Downstream>
    }

    override fun apply(upstream: Maybe<Upstream>): MaybeSource<Downstream> {
        // A Maybe whose item fails the check completes empty rather than with an error.
        @Suppress("UNCHECKED_CAST")
        return upstream.filter { _type.isInstance(it) } as MaybeSource<Downstream>
    }

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Downstream> {
        @Suppress("UNCHECKED_CAST")
        return upstream.filter { _type.isInstance(it) } as ObservableSource<Downstream>
    }

    override fun apply(upstream: Single<Upstream>): SingleSource<Downstream> {
        // Filtering a Single yields a Maybe; a filtered-out item ends in a NoSuchElementException
        @Suppress("UNCHECKED_CAST")
        return upstream.filter { _type.isInstance(it) }.toSingle() as SingleSource<Downstream>
    }
}
