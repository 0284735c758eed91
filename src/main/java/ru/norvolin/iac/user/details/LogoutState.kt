/*
 * Tracks the logout flow as an immutable two-stage state. logout moves await to inProgress, and
 * complete checks that the stage is inProgress before moving it back to await. Every transition
 * returns a new LogoutState built by a reducer on Data, so callers must keep the returned value,
 * as CheckReturnValue signals.
 */
package ru.norvolin.iac.user.details

import javax.annotation.CheckReturnValue
import ru.norvolin.iac.core.contract.ContractsBuilder

/**
 * Состояние выхода пользователя из аккаунта
 *
 * TODO реализовать обработку ошибок
 */
internal class LogoutState private constructor(private val _data: Data = Data()) {

    /**
     * Этап
     */
    val stage: Stage get() = _data.stage

    /**
     * Each call wraps the reducer's result in a fresh instance and leaves the receiver unchanged.
     */
    @CheckReturnValue private fun mutate(reducer: (Data) -> Data): LogoutState = LogoutState(reducer(_data))

    /**
     * Инициировать выход пользователя из аккаунта
     */
    @CheckReturnValue
    fun logout(): LogoutState = mutate { state ->
        if (state.stage !== Stage.inProgress) state.copy(stage = Stage.inProgress)
        else state
    }

    /**
     * Задать состояние "завершено"
     */
    @CheckReturnValue
    fun complete(): LogoutState =
        ContractsBuilder
            .start
            .value(stage)
            .mustBeEqual { Stage.inProgress }
            .because("complete can be invoke after logout request")
            .build()
            .assert()
            .let {
                // Example: start (await) goes to inProgress after logout, then back to await after
                // complete. Calling complete on start fails the contract check.
                mutate { state -> state.copy(stage = Stage.await) }
            }
            .let { state ->
                ContractsBuilder
                    .empty
                    .build()
                    .assert()

                state
            }

    /**
     * The default stage await makes start the idle state.
     */
    data class Data(val stage: Stage = Stage.await)

    /**
     * Возможные этапы выхода из аккаунта
     */
    enum class Stage {
        await,
        inProgress
    }

    companion object {
        val start: LogoutState = LogoutState()
    }
}
