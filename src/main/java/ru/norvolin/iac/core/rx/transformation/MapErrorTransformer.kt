/*
 * Rewrites the error of any RxJava stream type through one mapper, leaving items and completion
 * untouched, so one instance can be composed into Observable, Flowable, Single, Maybe and
 * Completable chains alike. Each apply replaces the failure with a fresh error built from the
 * result of _mapper.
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

class MapErrorTransformer<Upstream : Any>(
    private val _mapper: (Throwable) -> Throwable
) : ThroughObservableSourceTransformer<Upstream> {
    override fun apply(upstream: Completable): CompletableSource
            = upstream.onErrorResumeNext { Completable.error(_mapper(it)) }

    /**
     * The explicit Throwable parameter picks the function overload of onErrorResumeNext rather
     * than the one that takes a fixed fallback source, and the same holds for the applies below.
     */
    override fun apply(upstream: Flowable<Upstream>): Publisher<Upstream>
            = upstream.onErrorResumeNext { t: Throwable -> Flowable.error(_mapper(t)) }

    override fun apply(upstream: Maybe<Upstream>): MaybeSource<Upstream>
            = upstream.onErrorResumeNext { t: Throwable -> Maybe.error(_mapper(t)) }

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Upstream>
            = upstream.onErrorResumeNext { t: Throwable -> Observable.error(_mapper(t)) }

    override fun apply(upstream: Single<Upstream>): SingleSource<Upstream>
            = upstream.onErrorResumeNext { t: Throwable -> Single.error(_mapper(t)) }
}
