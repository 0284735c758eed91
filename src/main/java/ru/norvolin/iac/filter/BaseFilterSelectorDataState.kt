/*
 * Holds the state of a filter selector as it moves through the await, initialized and handle
 * stages. Each transition copies Data and passes it to the subclass's create, which returns a new
 * Self. The getters check the current stage through contracts before reading a field. So
 * initialize must come before filterKey or filterFlowType is read, and handle must come before
 * filterData is read.
 */
package ru.norvolin.iac.filter

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.core.contract.ContractsBuilder
import ru.norvolin.iac.core.domain.type.FilterFlowType

abstract class BaseFilterSelectorDataState<FilterData, Self : BaseFilterSelectorDataState<FilterData, Self>>(
    private val _data: Data<FilterData> = Data()
) {

    /**
     * Declaration order sets the stage ordering used by the greater-or-equal contracts below, so
     * reordering changes which stages may read the key and flow type.
     */
    enum class Stage {
        await, initialized, handle
    }

    val stage get() = _data.stage

    val filterKey
        get() = ContractsBuilder.start
            .value(_data.stage, "stage")
            .mustBeGreaterOrEqual { Stage.initialized }
            .because("stage must be initialized")
            .build()
            .assert {
                _data.filterKey!!
            }

    val filterFlowType
        get() = ContractsBuilder.start
            .value(_data.stage, "stage")
            .mustBeGreaterOrEqual { Stage.initialized }
            .because("stage must be initialized")
            .build()
            .assert {
                _data.filterFlowType!!
            }

    /**
     * Only the handle stage passes this contract, so filterData cannot be read in the initialized
     * stage.
     */
    val filterData
        get() = ContractsBuilder.start
            .value(_data.stage, "stage")
            .mustBeEqual { Stage.handle }
            .because("state has filter item only after start handle stage")
            .build()
            .assert {
                _data.filterData!!
            }

    @CheckReturnValue
    private fun mutate(action: (Data<FilterData>) -> Data<FilterData>) =
        create(action(_data))

    @CheckReturnValue
    // re-initializes unless already initialized with the same key and flow type
    fun initialize(filterKey: String, filterFlowType: FilterFlowType) =
        mutate {
            // Example: in handle stage with key "a", calling initialize("a", sameType) takes the
            // else branch and keeps both the handle stage and the filterData.
            if (
                it.stage == Stage.await || filterKey != it.filterKey
                || filterFlowType != it.filterFlowType
            ) {
                it.copy(
                    stage = Stage.initialized,
                    filterKey = filterKey,
                    filterFlowType = filterFlowType
                )
            } else {
                it
            }
        }

    /**
     * The stage is not checked, so this also works from await and leaves the key and flow type
     * null.
     */
    @CheckReturnValue
    fun handle(filterData: FilterData) = mutate { it.copy(stage = Stage.handle, filterData = filterData) }

    @CheckReturnValue
    protected abstract fun create(data: Data<FilterData>): Self

    /**
     * The default values describe the await stage, with every field null.
     */
    data class Data<FilterData>(
        val stage: Stage = Stage.await,
        val filterData: FilterData? = null,
        val filterKey: String? = null,
        val filterFlowType: FilterFlowType? = null
    )
}
