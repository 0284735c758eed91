/*
 * Immutable registration form state with a single email field; inputEmail yields a new state, and
 * create passes the same validator along so each derived state is checked the same way.
 */
package ru.norvolin.iac.login.registration

import ru.norvolin.iac.core.BaseInputDataState
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class RegistrationDataState private constructor(
        data: Data<InputData>,
        private val _validator: CompositeValidator
) : BaseInputDataState<RegistrationDataState.InputData, RegistrationDataState>(data) {

    val email: String
        get() = data.inputData.email

    /**
     * Computed once at construction, which is enough because the state never changes.
     */
    private val valid = _validator.validateEmptyText(email)

    override val isValid: Boolean get() = valid

    fun inputEmail(email: String) = mutateInput { copy(email = email) }

    override fun create(data: Data<InputData>) = RegistrationDataState(data, _validator)

    data class InputData(val email: String = "")

    companion object {
        fun start(validator: CompositeValidator) = RegistrationDataState(Data(inputData = InputData()), validator)
    }
}
