/*
 * Holds the three password fields of the change-password form as a state whose input methods each
 * yield a new state through mutateInput. Validity is computed once per state, using the validator
 * that every derived state inherits.
 */
package ru.norvolin.iac.more.changePassword

import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class ChangePasswordDataState private constructor(
    data: Data<InputData>,
    private val validator: CompositeValidator
) : BaseInputDataState<ChangePasswordDataState.InputData, ChangePasswordDataState>(data) {

    companion object {

        /**
         * Starts with all three fields empty, which are the InputData defaults.
         */
        fun start(validator: CompositeValidator): ChangePasswordDataState {
            return ChangePasswordDataState(Data(inputData = InputData()), validator)
        }
    }

    val oldPassword: String get() = this.data.inputData.oldPassword
    val newPassword: String get() = this.data.inputData.newPassword
    val repeatPassword: String get() = this.data.inputData.repeatPassword

    /**
     * Evaluated once when this state is built, so isValid reflects only this state's fields; &&
     * stops at the first field the validator rejects.
     */
    private val valid = validator.validateEmptyText(oldPassword)
            && validator.validateEmptyText(newPassword)
            && validator.validateEmptyText(repeatPassword)

    fun inputOldPassword(email: String) = mutateInput {
        copy(oldPassword = email)
    }

    fun inputNewPassword(newPassword: String) = mutateInput {
        copy(newPassword = newPassword)
    }

    fun inputRepeatePassword(repeatPassword: String) = mutateInput {
        copy(repeatPassword = repeatPassword)
    }

    data class InputData(
        val oldPassword: String = "",
        val newPassword: String = "",
        val repeatPassword: String = ""
    )

    /**
     * Passes the same validator on, so states made by the input methods keep the start state's
     * validation rules.
     */
    override fun create(data: Data<InputData>) = ChangePasswordDataState(data, validator)

    override val isValid get() = valid
}
