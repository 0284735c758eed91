/*
 * Extension shortcuts that apply transformers from RxTransformers through compose, so call sites
 * can chain them fluently on Single, Maybe, Observable and Flowable. The Unit-typed overloads and
 * the reified filterClass only supply default arguments to existing operators.
 */
package ru.norvolin.iac.core.rx.transformation

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import kotlin.reflect.KClass

fun <Upstream : Any> Single<Upstream>.toSignal(): Single<Unit> {
    return compose(RxTransformers.toSignals)
}

fun <Upstream : Any> Maybe<Upstream>.toSignal(): Maybe<Unit> {
    return compose(RxTransformers.toSignals)
}

fun <Upstream : Any> Observable<Upstream>.toSignals(): Observable<Unit> {
    return compose(RxTransformers.toSignals)
}

fun <Upstream : Any> Flowable<Upstream>.toSignals(): Flowable<Unit> {
    return compose(RxTransformers.toSignals)
}

/**
 * Replaces any error with one Unit item, so a failed Unit chain succeeds instead; the Maybe,
 * Observable and Flowable forms emit Unit and then complete.
 */
fun Single<Unit>.onErrorReturnItem(): Single<Unit> {
    return onErrorReturnItem(Unit)
}

fun Maybe<Unit>.onErrorReturnItem(): Maybe<Unit> {
    return onErrorReturnItem(Unit)
}

fun Observable<Unit>.onErrorReturnItem(): Observable<Unit> {
    return onErrorReturnItem(Unit)
}

fun Flowable<Unit>.onErrorReturnItem(): Flowable<Unit> {
    return onErrorReturnItem(Unit)
}

fun <Upstream: Any> Flowable<Upstream>.ignoreErrors(): Flowable<Upstream> {
    // The predicate passed here returns false for every error.
    return compose(RxTransformers.filterErrors<Upstream>(Predicate { false }))
}

fun <Upstream: Any, Downstream: Upstream> Flowable<Upstream>.filterClass(type: KClass<Downstream>): Flowable<Downstream> {
    return compose(RxTransformers.filterClass<Upstream, Downstream>(type))
}

/**
 * Reified form: Downstream::class is resolved at the call site, so callers write
 * filterClass<Foo>() with no KClass argument.
 */
inline fun <Upstream: Any, reified Downstream: Upstream> Flowable<Upstream>.filterClass(): Flowable<Downstream> {
    return filterClass(Downstream::class)
}
