/*
 * Attaches a Kotlin callback with doOnError to any of the five Rx types, so code can observe a
 * failure without handling it. The callback runs first, and then the same error still reaches
 * downstream; items and completion pass through untouched.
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

/**
 * The Kotlin lambda is handed to RxJava's doOnError by SAM conversion, so any (Throwable) -> Unit
 * function fits.
 */
class DoOnErrorTransformer<Upstream : Any>(
        private val _onError: (Throwable) -> Unit
): ThroughObservableSourceTransformer<Upstream> {

    override fun apply(upstream: Completable): CompletableSource {
        return upstream.doOnError(_onError)
    }

    override fun apply(upstream: Flowable<Upstream>): Publisher<Upstream> {
        return upstream.doOnError(_onError)
    }

    override fun apply(upstream: Maybe<Upstream>): MaybeSource<Upstream> {
        return upstream.doOnError(_onError)
    }

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Upstream> {
        return upstream.doOnError(_onError)
    }

    override fun apply(upstream: Single<Upstream>): SingleSource<Upstream> {
        return upstream.doOnError(_onError)
    }
}
