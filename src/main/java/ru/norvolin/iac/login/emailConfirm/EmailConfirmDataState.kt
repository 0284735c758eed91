/*
 * Holds the input for confirming an email: the typed code plus the email and recreate flag that
 * initialize sets together. The email and isRecreate getters check a contract that initialization
 * happened before reading. create rebuilds a state from new data with the same validator, and
 * isValid follows the current code.
 */
package ru.norvolin.iac.login.emailConfirm

import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.contract.ContractsBuilder
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class EmailConfirmDataState private constructor(
    data: BaseInputDataState.Data<EmailConfirmDataState.InputData>,
    private val _validator: CompositeValidator,
) : BaseInputDataState<EmailConfirmDataState.InputData, EmailConfirmDataState>(data) {

    companion object {
        /**
         * A fresh state has an empty code and no email, so email and isRecreate fail their
         * contracts until initialize is applied.
         */
        fun start(validator: CompositeValidator): EmailConfirmDataState =
            EmailConfirmDataState(Data(inputData = InputData()), validator)
    }

    val code get() = data.inputData.code

    private val isInitialized get() = data.inputData.isInitialized

    val email: String
        get() {
            ContractsBuilder.start
                .value(isInitialized, "isInitialized").mustBeTrue()
                .because("state must be initialized").build().assert()
            // initialize sets a non-null email in the same copy that sets isInitialized, so once
            // the contract passes this value is present.
            val email = data.inputData.email!!
            ContractsBuilder.empty.build().assert()
            return email
        }

    val isRecreate: Boolean
        get() {
            ContractsBuilder.start
                .value(isInitialized, "isInitialized").mustBeTrue()
                .because("state must be initialized").build().assert()
            val isRecreate = data.inputData.isRecreate!!
            ContractsBuilder.empty.build().assert()
            return isRecreate
        }

    fun initialize(email: String, isRecreate: Boolean) = mutateInput { copy(email = email, isRecreate = isRecreate, isInitialized = true) }

    fun inputCode(code: String) = mutateInput { copy(code = code) }

    /**
     * This is evaluated once, when the instance is built. A state made by create from new data
     * computes it again for that data's code.
     */
    override val isValid: Boolean = _validator.validateConfirmationCode(code)

    override fun create(data: Data<InputData>): EmailConfirmDataState =
        EmailConfirmDataState(data, _validator)

    /**
     * email and isRecreate stay null until initialize runs, and isInitialized records whether that
     * has happened.
     */
    data class InputData(
        val code: String = "",
        val email: String? = null,
        val isRecreate: Boolean? = null,
        val isInitialized: Boolean = false,
    )
}
