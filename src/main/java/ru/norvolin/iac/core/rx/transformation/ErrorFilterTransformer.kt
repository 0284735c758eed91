/*
 * Decides per failure whether an error continues downstream. Each apply uses onErrorResumeNext, so
 * _filter runs only when upstream fails, after any items already emitted. A true result re-emits
 * the same error; false swallows it and ends the stream empty. Single, which cannot end empty, is
 * the one exception.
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
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import org.reactivestreams.Publisher
import java.util.NoSuchElementException

/**
 * _filter returning true keeps the error and false drops it; the in-projection also accepts a
 * predicate over a supertype of Throwable.
 */
class ErrorFilterTransformer<Upstream : Any>(
        private val _filter: Predicate<in Throwable>
): ThroughObservableSourceTransformer<Upstream> {

    /**
     * A swallowed error makes the Completable complete normally, so subscribers get
     * onComplete.
     */
    override fun apply(upstream: Completable): CompletableSource {
        return upstream.onErrorResumeNext(Function<Throwable, CompletableSource> { error ->
            if (_filter.test(error)) Completable.error(error)
            else Completable.complete()
        })
    }

    /**
     * Items emitted before the error still reach subscribers. Example: upstream emits 1, then 2,
     * then fails with an error the filter rejects; subscribers see 1, 2 and then onComplete.
     */
    override fun apply(upstream: Flowable<Upstream>): Publisher<Upstream> {
        return upstream.onErrorResumeNext(Function<Throwable, Publisher<out Upstream>> { error ->
            if (_filter.test(error)) Flowable.error<Upstream>(error)
            else Flowable.empty()
        })
    }

    /**
     * A swallowed error completes the Maybe without a value, so subscribers get onComplete instead
     * of onError.
     */
    override fun apply(upstream: Maybe<Upstream>): MaybeSource<Upstream> {
        return upstream.onErrorResumeNext(Function<Throwable, MaybeSource<out Upstream>> { error ->
            if (_filter.test(error)) Maybe.error<Upstream>(error)
            else Maybe.empty()
        })
    }

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Upstream> {
        return upstream.onErrorResumeNext(Function<Throwable, ObservableSource<out Upstream>> { error ->
            if (_filter.test(error)) Observable.error<Upstream>(error)
            else Observable.empty()
        })
    }

    /**
     * The replacement message names the transformer's class, because this inside the lambda refers
     * to the enclosing ErrorFilterTransformer.
     */
    override fun apply(upstream: Single<Upstream>): SingleSource<Upstream> {
        // A Single cannot complete empty, so a filtered error is replaced by a NoSuchElementException
        return upstream.onErrorResumeNext(Function<Throwable, SingleSource<out Upstream>> { error ->
            if (_filter.test(error)) Single.error<Upstream>(error)
            else Single.error<Upstream>(NoSuchElementException("Real error was filtered by ${this::class.qualifiedName}."))
        })
    }
}
