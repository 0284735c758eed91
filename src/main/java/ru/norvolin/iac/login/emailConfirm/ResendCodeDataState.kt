/*
 * Immutable resend-code stage machine where every transition returns a new instance through mutate
 * and leaves the receiver untouched, so callers must keep the returned value. A flow starts at
 * await, resend moves to inProgress, resendComplete to complete, and both resendFailed and
 * recoverComplete go back to await, with no check of the current stage.
 */
package ru.norvolin.iac.login.emailConfirm

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.login.emailConfirm.ResendCodeDataState.Stage.*

class ResendCodeDataState private constructor(private val _data: Data = Data()) {
    data class Data(val stage: Stage = await)

    enum class Stage { await, inProgress, complete }

    val stage get() = _data.stage

    @CheckReturnValue
    private fun mutate(mData: (Data) -> Data) = ResendCodeDataState(mData(_data))

    @CheckReturnValue
    fun resend() = mutate {
        it.copy(stage = inProgress)
    }

    @CheckReturnValue
    fun resendComplete() = mutate {
        it.copy(stage = complete)
    }

    @CheckReturnValue
    fun resendFailed() = mutate {
        it.copy(stage = await)
    }

    @CheckReturnValue
    fun recoverComplete() = mutate {
        it.copy(stage = await)
    }

    companion object {
        /**
         * Shared initial instance, safe to reuse since no instance ever changes.
         */
        val start = ResendCodeDataState()
    }
}
