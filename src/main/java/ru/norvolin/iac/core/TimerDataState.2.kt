package ru.norvolin.iac.core

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.annotation.CheckReturnValue
import org.threeten.bp.Duration
import ru.norvolin.iac.core.variable.Agent

/**
 * Ticks restart only when the mode changes; each tick's own state update is filtered out above,
 * and switching to stop cancels the running interval.
 */
@CheckReturnValue
fun Agent<TimerDataState>.workTimer(period: Duration = Duration.ofSeconds(1)): Disposable =
  this
    .toObservable()
    .distinctUntilChanged { prev, curr -> prev.mode == curr.mode }
    .switchMap {
      when (it.mode) {
        TimerDataState.Mode.stop -> Observable.empty()
        TimerDataState.Mode.play -> Observable.interval(period.toMillis(), TimeUnit.MILLISECONDS)
          .doOnNext { send { decreaseLeftTime(period) } }
      }
    }
    .subscribeBy()
