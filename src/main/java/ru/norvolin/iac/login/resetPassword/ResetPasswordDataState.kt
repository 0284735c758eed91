/*
 * Holds the password-reset form state, a single email field, as an immutable object whose validity
 * is computed once at construction; edits go through mutateInput, with create rebuilding a state
 * around the same validator.
 */
package ru.norvolin.iac.login.resetPassword

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class ResetPasswordDataState private constructor(
        data: Data<InputData>,
        private val validator: CompositeValidator
) : BaseInputDataState<ResetPasswordDataState.InputData, ResetPasswordDataState>(data) {

    /**
     * Computed once from the current email, so each new email needs a new instance to be
     * rechecked.
     */
    private val valid: Boolean = validator.validateEmptyText(email)

    data class InputData(
            val email: String = ""
    )

    val email: String
        get() = data.inputData.email

    @CheckReturnValue
    fun inputEmail(email: String): ResetPasswordDataState {
        return mutateInput { copy(email = email) }
    }

    override fun create(data: Data<InputData>): ResetPasswordDataState {
        // Reuses this instance's validator so every derived state validates alike.
        return ResetPasswordDataState(data, validator)
    }

    override val isValid: Boolean get() = valid

    companion object {
        fun start(validator: CompositeValidator): ResetPasswordDataState {
            // Starts with an empty email.
            return ResetPasswordDataState(BaseInputDataState.Data(inputData = InputData()), validator)
        }
    }

}
