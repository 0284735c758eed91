/*
 * Applies one item mapper to every RxJava stream type that carries values, so a single instance
 * turns Upstream items into Downstream in Observable, Flowable, Single or Maybe chains, while
 * errors pass through map untouched.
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
 * The Downstream : Any bound keeps mapper results non-null, which RxJava's map requires.
 */
class MapTransformer<Upstream : Any, Downstream : Any>(
    protected val mapper: (Upstream) -> Downstream
) : ObservableSourceTransformer<Upstream, Downstream> {
    /**
     * An empty Maybe completes without ever calling mapper.
     */
    override fun apply(upstream: Maybe<Upstream>): MaybeSource<Downstream>
            = upstream.map(mapper)

    override fun apply(upstream: Single<Upstream>): SingleSource<Downstream>
            = upstream.map(mapper)

    override fun apply(upstream: Flowable<Upstream>): Publisher<Downstream>
            = upstream.map(mapper)

    // A Completable emits no items, so it passes through unchanged
    override fun apply(upstream: Completable): CompletableSource
            = upstream

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Downstream>
            = upstream.map(mapper)
}
