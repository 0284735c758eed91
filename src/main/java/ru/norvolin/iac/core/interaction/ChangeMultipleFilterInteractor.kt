/*
 * Adds or removes one choice in a multiple-choice filter. The resulting whole value is passed to
 * ChangeFilterInteractor under the same key and flow type. The new value is built from the
 * currentFilterValue the caller supplies; it is not re-read from the repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FilterMultipleChoiceValue
import ru.norvolin.iac.core.domain.value.FilterValue

class ChangeMultipleFilterInteractor(
    private val changeFilterInteractor: ChangeFilterInteractor,
) : Interactor<ChangeMultipleFilterInteractor.Request, Completable> {

    class Request(
        val keyName: String,
        val currentFilterValue: FilterValue.MultipleChoiceFilter,
        val value: FilterMultipleChoiceValue,
        val changeType: ChangeType,
        val filterFlowType: FilterFlowType,
    )

    enum class ChangeType {
        ADD,
        REMOVE,
    }

    override fun execute(
        request: Request,
    ): Completable =
        changeFilterInteractor.execute(
            request.let {
                ChangeFilterInteractor.Request(
                    keyName = request.keyName,
                    filterValue = request.currentFilterValue.let {
                        // copy keeps every other field of the current filter and swaps in the map
                        // returned by put or remove as its value.
                        it.copy(
                            value = it.value.let {
                                when (request.changeType) {
                                    // Entries are keyed by the choice's own value field, so ADD
                                    // with a key that is already present replaces that entry.
                                    ChangeType.ADD -> it.put(request.value.value, request.value)
                                    ChangeType.REMOVE -> it.remove(request.value.value, request.value)
                                }
                            }
                        )
                    },
                    filterFlowType = request.filterFlowType,
                )
            }
        )

}
