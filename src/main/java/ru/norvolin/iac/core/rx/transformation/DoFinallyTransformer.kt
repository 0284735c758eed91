/*
 * Wraps each of the five Rx types in doFinally with the same Action, so the action runs once the
 * stream ends by completion or error, or when it is disposed. Items and terminal signals pass
 * through unchanged, which is why it implements the Through variant of the transformer interface
 * and can be given to compose on any type.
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
import io.reactivex.functions.Action
import org.reactivestreams.Publisher

/**
 * One instance holds a single Action; using it on several streams runs that action once per
 * stream.
 */
class DoFinallyTransformer<Upstream : Any>(
        private val _onFinally: Action
): ThroughObservableSourceTransformer<Upstream> {

    override fun apply(upstream: Completable): CompletableSource {
        return upstream.doFinally(_onFinally)
    }

    override fun apply(upstream: Flowable<Upstream>): Publisher<Upstream> {
        return upstream.doFinally(_onFinally)
    }

    override fun apply(upstream: Maybe<Upstream>): MaybeSource<Upstream> {
        return upstream.doFinally(_onFinally)
    }

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Upstream> {
        return upstream.doFinally(_onFinally)
    }

    override fun apply(upstream: Single<Upstream>): SingleSource<Upstream> {
        return upstream.doFinally(_onFinally)
    }
}
