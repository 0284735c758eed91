/*
 * Immutable input state for the create-password screen: each change returns a new instance through
 * mutateInput and create, and that instance carries the same validator. Email, code and the
 * recreate flag arrive together through initialize. Their getters assert that the state was
 * initialized and then force-unwrap, so reading them before initialize fails.
 */
package ru.norvolin.iac.login.createPassword

import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.contract.ContractsBuilder
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class CreatePasswordDataState private constructor(
    data: Data<InputData>,
    private val _validator: CompositeValidator) :
    BaseInputDataState<CreatePasswordDataState.InputData, CreatePasswordDataState>(data) {

    companion object {
        /**
         * Starting state: empty password, no email, code or recreate flag, and not initialized.
         */
        fun start(validator: CompositeValidator): CreatePasswordDataState {
            return CreatePasswordDataState(
                Data(inputData = InputData()),
                validator
            )
        }
    }

    data class InputData(
        val password: String = "",
        val email: String? = null,
        val code: String? = null,
        val isRecreate: Boolean? = null,
        val isInitialized: Boolean = false
    )

    /**
     * Computed once when each instance is built, from that instance's password; every mutation
     * makes a new instance, so it follows the current input.
     */
    override val isValid = _validator.validateEmptyText(password)

    fun initialize(email: String, code: String, isRecreate: Boolean): CreatePasswordDataState {
        return mutateInput { copy(email = email, code = code, isRecreate = isRecreate, isInitialized = true) }
    }

    fun inputPassword(password: String): CreatePasswordDataState {
        return mutateInput { copy(password = password) }
    }

    /**
     * Passes the validator on when a new state is built, so isValid keeps using it.
     */
    override fun create(data: Data<InputData>) = CreatePasswordDataState(data, _validator)

    val password: String
        get() = data.inputData.password

    val email: String
        get() {
            ContractsBuilder.start
                .value(isInitialized, "isInitialized").mustBeTrue()
                .because("state must be initialized").build().assert()
            // initialize always stores a non-null value here, so once the check above passes the
            // !! does not throw.
            val email = data.inputData.email!!
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
            return email
        }

    val code: String
        get() {
            ContractsBuilder.start
                .value(isInitialized, "isInitialized").mustBeTrue()
                .because("state must be initialized").build().assert()
            val code = data.inputData.code!!
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
            return code
        }

    val isRecreate: Boolean
        get() {
            ContractsBuilder.start
                .value(isInitialized, "isInitialized").mustBeTrue()
                .because("state must be initialized").build().assert()
            val isRecreate = data.inputData.isRecreate!!
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
            return isRecreate
        }

    private val isInitialized: Boolean
        get() = data.inputData.isInitialized
}
