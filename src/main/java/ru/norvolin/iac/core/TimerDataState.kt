/*
 * An immutable countdown timer state and an Rx loop that drives it. Each change builds a new
 * instance through mutate, so callers must keep the returned value. workTimer runs an interval
 * only while the mode is play, and on each tick sends a one-period decrease back to the Agent.
 */
package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue

import org.threeten.bp.Duration
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import ru.norvolin.iac.core.variable.Agent

class TimerDataState private constructor(
    private val _data: Data
) {

    data class Data(
        val leftTime: Duration,
        val limitTime: Duration,
        val mode: Mode = Mode.stop
    )

    enum class Mode { stop, play }

    val leftTime get() = _data.leftTime
    val mode get() = _data.mode

    private fun mutate(action: (Data) -> Data) = TimerDataState(
        _data = action(_data)
    )

    companion object {

        fun start(limitTime: Duration) = TimerDataState(
            _data = Data(leftTime = limitTime, limitTime = limitTime)
        )
    }

    @CheckReturnValue
    fun decreaseLeftTime(time: Duration): TimerDataState {
        // Any positive time is reduced even past zero, e.g. 0.5s left minus a 1s period gives
        // -0.5s; the next call then stops the timer and clamps it to zero.
        return when {
            leftTime > Duration.ZERO ->
                mutate { data -> data.copy(leftTime = data.leftTime - time) }
            else ->
                stop()
                    .mutate { data -> data.copy(leftTime = Duration.ZERO) }
        }
    }

    @CheckReturnValue
    fun invalidate(): TimerDataState = mutate { data ->
        data.copy(leftTime = data.limitTime, mode = Mode.play)
    }

    @CheckReturnValue
    fun start(): TimerDataState = mutate { data -> data.copy(mode = Mode.play) }

    @CheckReturnValue
    fun stop(): TimerDataState = mutate { data -> data.copy(mode = Mode.stop) }
}

@CheckReturnValue
fun Agent<TimerDataState>.workTimer(period: Duration = Duration.ofSeconds(1)): Disposable =
  this
    .toObservable()
    .distinctUntilChanged { prev, curr -> prev.mode == curr.mode }
    .switchMap {
      // Only mode changes pass the filter above, so switchMap starts a fresh interval on play; on
      // stop it switches to an empty stream, which ends the previous ticks.
      when (it.mode) {
        TimerDataState.Mode.stop -> Observable.empty()
        TimerDataState.Mode.play -> Observable.interval(period.toMillis(), TimeUnit.MILLISECONDS)
          .doOnNext { send { decreaseLeftTime(period) } }
      }
    }
    .subscribeBy()
