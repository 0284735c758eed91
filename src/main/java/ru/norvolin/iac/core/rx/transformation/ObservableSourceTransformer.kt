/*
 * Joins the five RxJava transformer interfaces into one type, so a single object can be passed to
 * compose on Observable, Flowable, Single, Maybe and Completable. Completable carries no items, so
 * its apply has no type parameters and each implementation decides whether to change it at all.
 */
package ru.norvolin.iac.core.rx.transformation

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

interface ObservableSourceTransformer<Upstream : Any, Downstream : Any>
    : ObservableTransformer<Upstream, Downstream>
        , FlowableTransformer<Upstream, Downstream>
        , SingleTransformer<Upstream, Downstream>
        , MaybeTransformer<Upstream, Downstream>
        , CompletableTransformer {

    /**
     * Redeclaring every apply here fixes non-null Kotlin signatures that all implementers must
     * match.
     */
    override fun apply(upstream: Completable): CompletableSource

    override fun apply(upstream: Maybe<Upstream>): MaybeSource<Downstream>

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Downstream>

    override fun apply(upstream: Single<Upstream>): SingleSource<Downstream>

    override fun apply(upstream: Flowable<Upstream>): Publisher<Downstream>

}
