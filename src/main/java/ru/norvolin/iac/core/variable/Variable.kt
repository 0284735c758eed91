/*
 * Abstract observable value that replays currentValue to each new subscriber and then relays
 * values pushed into the value processor, dropping consecutive duplicates and delivering on the
 * main scheduler. Subclasses provide currentValue and publish updates through value.
 */
package ru.norvolin.iac.core.variable

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.reactivestreams.Subscriber
import ru.norvolin.iac.core.rx.RxSchedulers

abstract class Variable<Value: Any> : Flowable<Value>() {
    protected val currentValueLock = ReentrantLock()
    protected val value = PublishProcessor.create<Value>()

    abstract val currentValue: Value?

    override fun subscribeActual(s: Subscriber<in Value>) {
        // The lock spans both reading currentValue and attaching to the processor, so a subclass
        // that publishes under the same lock cannot slip a value in between them.
        currentValueLock.withLock {
            value
                .hide()
                .observeOn(RxSchedulers.computation())
                //TODO: Можно получать не готовое значение, а лямбду его получения
                //было бы эффективнее, тк в случае отустсвия значения мы бы не аллоцировали его
                .startWith(currentValue)
                .distinctUntilChanged()
                .observeOn(RxSchedulers.main())
                .subscribe(s)
        }
    }

    data class ValueChangedEvent<Value : Any>(
        val previous: Value,
        val current: Value
    )

    /**
     * buffer(2, 1) makes overlapping pairs: emissions A, B, C produce the events (A, B) and (B,
     * C).
     */
    val onValueChanged: Flowable<ValueChangedEvent<Value>>
        get() = this
            .observeOn(RxSchedulers.computation())
            .buffer(2, 1)
            .map { ValueChangedEvent(it[0], it[1]) }
            .observeOn(RxSchedulers.main())
}
