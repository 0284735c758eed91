/*
 * Factory functions return transformers typed only as the shared interfaces, so call sites depend
 * on ObservableSourceTransformer or its same-type variant and not on the concrete classes. Most of
 * the factories keep the item type and return the Through variant, while map and filterClass may
 * change it.
 */
package ru.norvolin.iac.core.rx.transformation

import io.reactivex.functions.Action
import io.reactivex.functions.Predicate
import kotlin.reflect.KClass

object RxTransformers {

    // Maps every item to Unit, keeping only the fact that it was emitted
    val toSignals: ObservableSourceTransformer<Any, Unit> = map<Any, Unit> { }

    fun <Upstream : Any, Downstream : Any> map(mapper: (Upstream) -> Downstream): ObservableSourceTransformer<Upstream, Downstream>
            = MapTransformer(mapper)

    /**
     * Wraps the Kotlin lambda in an RxJava Action so both doFinally overloads build
     * DoFinallyTransformer the same way.
     */
    fun <Upstream : Any> doFinally(onFinally: () -> Unit): ThroughObservableSourceTransformer<Upstream>
            = DoFinallyTransformer(Action { onFinally() })

    fun <Upstream : Any> doFinally(onFinally: Action): ThroughObservableSourceTransformer<Upstream>
            = DoFinallyTransformer(onFinally)

    fun <Upstream : Any> doOnError(onError: (Throwable) -> Unit): ThroughObservableSourceTransformer<Upstream>
            = DoOnErrorTransformer(onError)

    fun <Upstream : Any> mapError(mapper: (Throwable) -> Throwable): ThroughObservableSourceTransformer<Upstream>
            = MapErrorTransformer(mapper)

    fun <Upstream : Any> filterErrors(filter: Predicate<in Throwable>): ThroughObservableSourceTransformer<Upstream>
            = ErrorFilterTransformer(filter)

    /**
     * The Downstream : Upstream bound makes the output type of the returned transformer a subtype
     * of its input type.
     */
    fun <Upstream : Any, Downstream : Upstream> filterClass(type: KClass<Downstream>): ObservableSourceTransformer<Upstream, Downstream>
            = FilterClassTransformer<Upstream, Downstream>(type)

}
