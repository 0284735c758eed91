/*
 * Base for immutable states that pair input data with a lifecycle stage. Each transition asserts
 * its precondition through ContractsBuilder, copies Data with a new stage, and passes it through
 * mutate to the subclass's create, returning a fresh Self. Stages go from input to inProgress on
 * publish, then back to input or on to complete, and from complete back to input.
 */
package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue
import ru.norvolin.iac.core.contract.ContractsBuilder

/**
 * Input data behavior
 *
 * Principles:
 * - object immutability
 * - published data is always validated.
 */
abstract class BaseInputDataState<InputData, Self : BaseInputDataState<InputData, Self>>(
    protected val data: Data<InputData>
) {

    /**
     * Stage defaults to input, so Data built from inputData alone starts a new cycle.
     */
    data class Data<InputData>(
        val stage: Stage = Stage.input,
        val inputData: InputData
    )

    enum class Stage {
        input,
        inProgress,
        complete
    }

    // region properties
    abstract val isValid: Boolean
    val stage: Stage get() = data.stage
    // endregion


    // region stage transitions
    @CheckReturnValue
    fun publish(): Self = mutate {
        // Asserted before the copy, so a state whose subclass reports isValid false cannot reach
        // inProgress.
        ContractsBuilder.start.value(isValid, "isValid").mustBeTrue()
            .because("published data must be validated").build().assert()
        val result = copy(stage = Stage.inProgress)
        // no postconditions
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        result
    }

    @CheckReturnValue
    fun publishFailed(): Self = mutate {
        // Both publishFailed and publishComplete need inProgress, so each is legal only after
        // publish.
        ContractsBuilder.start.value(this.stage, "stage").mustBeEqual { Stage.inProgress }
            .because("failed can be only after publish").build().assert()
        val result = copy(stage = Stage.input)
        // no postconditions
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        result
    }

    @CheckReturnValue
    fun publishComplete(): Self = mutate {
        ContractsBuilder.start.value(this.stage, "stage").mustBeEqual { Stage.inProgress }
            .because("complete can be only after publish").build().assert()
        val result = copy(stage = Stage.complete)
        // no postconditions
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        result
    }

    @CheckReturnValue
    fun recoverInput(): Self = mutate {
        ContractsBuilder.start.value(this.stage, "stage").mustBeEqual { Stage.complete }
            .because("recover input available only in complete stage").build().assert()
        val result = copy(stage = Stage.input)
        // no postconditions
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        result
    }
    // endregion


    // region mutations
    @CheckReturnValue
    protected abstract fun create(data: Data<InputData>): Self

    /**
     * The action sees the current Data as receiver and its result goes to create, while this
     * instance's data, a val, stays unchanged.
     */
    @CheckReturnValue
    protected fun mutate(action: Data<InputData>.() -> Data<InputData>): Self = create(data.action())

    @CheckReturnValue
    protected fun mutateInput(inputAction: InputData.() -> InputData) = mutate {
        // Only inputData is replaced; copy carries the stage over.
        copy(inputData = data.inputData.inputAction())
    }
    // endregion
}
