/*
 * Holds the email and password typed on the login screen: inputEmail and inputPassword pass a copy
 * of InputData to the base class's mutateInput and return a LoginDataState that must be used. Each
 * instance works out its validity from the composite validator when it is built.
 */
package ru.norvolin.iac.login.viewer

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class LoginDataState private constructor(
    data: BaseInputDataState.Data<InputData>,
    private val _validator: CompositeValidator
) : BaseInputDataState<LoginDataState.InputData, LoginDataState>(data) {

    val email: String
        get() = data.inputData.email

    val password: String
        get() = data.inputData.password

    @CheckReturnValue
    fun inputEmail(email: String): LoginDataState =
        mutateInput { copy(email = email) }

    @CheckReturnValue
    fun inputPassword(password: String): LoginDataState =
        mutateInput { copy(password = password) }

    /**
     * Worked out once, when the instance is built. create passes the same validator on, so every
     * state made by an edit checks its own input with it.
     */
    private val valid: Boolean =
        _validator.validateEmptyText(data.inputData.email) &&
            _validator.validateEmptyText(data.inputData.password)

    override fun create(data: BaseInputDataState.Data<InputData>) =
        LoginDataState(data, _validator)

    override val isValid get() = valid

    data class InputData(
        val email: String = "",
        val password: String = ""
    )

    companion object {
        fun start(validator: CompositeValidator) =
            LoginDataState(BaseInputDataState.Data(inputData = InputData()), validator)
    }
}
