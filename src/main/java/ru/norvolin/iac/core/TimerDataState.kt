package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue

import org.threeten.bp.Duration

/**
 * Immutable: every operation returns a new instance and leaves this one unchanged.
 */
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
        return when {
            // This is checked before subtracting, so leftTime can go below zero: 1s minus 3s gives
            // -2s. The next call then stops the timer and sets leftTime to zero.
            leftTime > Duration.ZERO ->
                mutate { data -> data.copy(leftTime = data.leftTime - time) }
            else ->
                stop()
                    .mutate { data -> data.copy(leftTime = Duration.ZERO) }
        }
    }

    /**
     * Restarts from the full limit and sets the mode to play.
     */
    @CheckReturnValue
    fun invalidate(): TimerDataState = mutate { data ->
        data.copy(leftTime = data.limitTime, mode = Mode.play)
    }

    @CheckReturnValue
    fun start(): TimerDataState = mutate { data -> data.copy(mode = Mode.play) }

    @CheckReturnValue
    fun stop(): TimerDataState = mutate { data -> data.copy(mode = Mode.stop) }
}
