/*
 * Tracks the lifecycle of loading a flow filter as an immutable state that moves through the
 * await, sync, complete and failed stages. Each transition runs through mutate and returns a new
 * instance that wraps a copied Data, so callers must keep the returned value. The expected order
 * is start, then trySync, then syncComplete, after which changeFilter and changeResultCount may be
 * called. syncFailed moves to failed, and trySync can start again from there. The getters check
 * the stage through contracts before they expose fields.
 */
package ru.norvolin.iac.filter

import ru.norvolin.iac.core.contract.ContractsBuilder
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FlowFilter

class FilterDataState private constructor(private val _data: Data) {

    /**
     * Starts a sync only from await or failed. In sync or complete the same data comes back, so a
     * repeated call keeps the flow type that was first recorded.
     */
    fun trySync(filterFlowType: FilterFlowType): FilterDataState {
        return this.mutate { data ->
            if (data.stage == Stage.await || data.stage == Stage.failed)
                data.copy(
                    stage = Stage.sync,
                    filterFlowType = filterFlowType
                )
            else
                data
        }
    }

    /**
     * Allowed only while in sync. It stores the loaded filter and moves the stage to complete.
     */
    fun syncComplete(flowFilter: FlowFilter): FilterDataState {
        return this.mutate { data ->
            ContractsBuilder.start
                .value(data.stage, "stage")
                .mustBeEqual { Stage.sync }
                .because("load complete must be after loading stage")
                .build()
                .assert()
            val result = data.copy(
                flowFilter = flowFilter,
                stage = Stage.complete
            )
            ContractsBuilder.empty.build().assert()
            result
        }
    }

    /**
     * Replaces the filter once loading has completed. The stage stays complete.
     */
    fun changeFilter(flowFilter: FlowFilter): FilterDataState {
        return this.mutate { data ->
            ContractsBuilder.start
                .value(data.stage, "stage")
                .mustBeEqual { Stage.complete }
                .because("changing filters can be after sync data")
                .build()
                .assert()
            val result = data.copy(flowFilter = flowFilter)
            ContractsBuilder.empty.build().assert()
            result
        }
    }

    /**
     * Like changeFilter, this is allowed only in complete and leaves the stage unchanged.
     */
    fun changeResultCount(resultCount: Int): FilterDataState {
        return this.mutate { data ->
            ContractsBuilder.start
                .value(data.stage, "stage")
                .mustBeEqual { Stage.complete }
                .because("changing result count can be after sync data")
                .build()
                .assert()
            val result = data.copy(resultCount = resultCount)
            ContractsBuilder.empty.build().assert()
            result
        }
    }

    /**
     * Has no stage precondition, so any stage can become failed. The stored filter, type and count
     * are kept.
     */
    fun syncFailed(): FilterDataState {
        return this.mutate { data -> data.copy(stage = Stage.failed) }
    }

    val stage: Stage
        get() = _data.stage

    /**
     * Readable only past await. trySync sets the type whenever it moves the stage to sync.
     */
    val filterFlowType: FilterFlowType
        get() {
            ContractsBuilder.start
                .value(_data.stage)
                .mustBeGreater { Stage.await }
                .because("data state must be initialize")
                .build()
                .assert()
            val result = _data.filterFlowType!!
            ContractsBuilder.empty.build().assert()
            return result
        }

    /**
     * Readable from complete onward, but the result is still nullable.
     */
    val flowFilter: FlowFilter?
        get() {
            ContractsBuilder.start
                .value(_data.stage)
                .mustBeGreaterOrEqual { Stage.complete }
                .because("data state must be synchronized")
                .build()
                .assert()
            val result = _data.flowFilter
            ContractsBuilder.empty.build().assert()
            return result
        }

    val resultCount: Int?
        get() {
            ContractsBuilder.start
                .value(_data.stage)
                .mustBeGreaterOrEqual { Stage.complete }
                .because("data state must be synchronized")
                .build()
                .assert()
            val result = _data.resultCount
            ContractsBuilder.empty.build().assert()
            return result
        }

    /**
     * Builds a new wrapper around the transformed data. The receiver keeps its old data.
     */
    private fun mutate(action: (data: Data) -> Data): FilterDataState {
        val data = action(this._data)

        return FilterDataState(data)
    }

    /**
     * The defaults describe the initial await state, with nothing loaded yet.
     */
    data class Data(
        val flowFilter: FlowFilter? = null,
        val stage: Stage = Stage.await,
        val filterFlowType: FilterFlowType? = null,
        val resultCount: Int? = null
    )

    /**
     * Declaration order gives the enum's natural ordering: await < sync < complete < failed.
     */
    enum class Stage {
        await,
        sync,
        complete,
        failed
    }

    companion object {
        /**
         * Instances never change, so this single shared value can seed every new filter flow.
         */
        val start: FilterDataState = FilterDataState(Data())
    }
}
