/*
 * Holds a value that changes only through queued update functions. send pushes each function into
 * a subject, which applies them one after another on an io or computation scheduler and publishes
 * each result under the shared lock. Updates run in arrival order, and each one sees the previous
 * result. shutdown disposes the processing subscription through the resource scope, after which
 * later sends are no longer applied.
 */
package ru.norvolin.iac.core.variable

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

import kotlin.concurrent.withLock

import ru.norvolin.iac.core.resource.SimpleResourceScope
import ru.norvolin.iac.core.rx.RxSchedulers
import ru.norvolin.iac.core.rx.invoke
import ru.norvolin.iac.core.rx.scopedBy

class Agent<Value : Any> private constructor(
  initialValue: Value,
  private val _resourcesScope: SimpleResourceScope = SimpleResourceScope()
) : Variable<Value>() {

  enum class SendMode {
    io,
    computation,
  }

  private class RxAction<Value : Any>(
    private val _action: (Value) -> Value,
    private val _mode: SendMode,
  ) {

    val scheduler: Scheduler
      get() = when (_mode) {
        SendMode.io -> RxSchedulers.io()
        SendMode.computation -> RxSchedulers.computation()
      }

    operator fun invoke(value: Value): Value = _action(value)
  }

  override var currentValue: Value = initialValue
    private set

  private val _pendingActions: PublishSubject<RxAction<Value>> = PublishSubject.create()

  init {
    // Actions are applied one at a time, each on the scheduler of its send mode.
    _pendingActions.hide()
      .concatMapSingle { action ->
        Single.fromCallable {
          // concatMapSingle waits for this callable to finish before starting the next action, so
          // reading currentValue here sees the prior update.
          val newValue = action(currentValue)

          currentValueLock.withLock {
            currentValue = newValue

            value.onNext(newValue)
          }

          newValue
        }.subscribeOn(action.scheduler)
      }
      .doOnError { value.onError(it) }
      .doOnComplete { value.onComplete() }
      .ignoreElements().onErrorComplete().subscribe()
      .scopedBy(_resourcesScope)
  }

  fun shutdown() {
    _resourcesScope.close()
  }

  fun send(
    sendMode: SendMode = SendMode.computation,
    action: Value.() -> Value,
  ) {
    // Serializes pushes from several threads, because a subject must not receive items
    // concurrently.
    synchronized(_pendingActions) {
      _pendingActions(RxAction(
        _action = action,
        _mode = sendMode,
      ))
    }
  }

  companion object {

    fun <Value : Any> create(initialValue: Value): Agent<Value> {
      return Agent(initialValue)
    }
  }
}
