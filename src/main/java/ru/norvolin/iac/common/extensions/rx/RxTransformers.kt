/*
 * Provides one transformer object whose overloads run a given action once a stream of any of the
 * five RxJava types terminates or is disposed.
 */
package ru.norvolin.iac.common.extensions.rx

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
import ru.norvolin.iac.core.rx.transformation.ThroughObservableSourceTransformer

internal class RxTransformers {

    companion object {
        // Applies doFinally with the same action to every kind of reactive source
        fun <T : Any> doOnFinally(action: () -> Unit): ThroughObservableSourceTransformer<T> =
            object : ThroughObservableSourceTransformer<T> {
                override fun apply(upstream: Observable<T>): ObservableSource<T> =
                    upstream.doFinally(action)

                override fun apply(upstream: Flowable<T>): Publisher<T> =
                    upstream.doFinally(action)

                override fun apply(upstream: Single<T>): SingleSource<T> =
                    upstream.doFinally(action)

                override fun apply(upstream: Maybe<T>): MaybeSource<T> =
                    upstream.doFinally(action)

                // Completable takes no type argument, so T plays no part in this overload.
                override fun apply(upstream: Completable): CompletableSource =
                    upstream.doFinally(action)
            }
    }
}
