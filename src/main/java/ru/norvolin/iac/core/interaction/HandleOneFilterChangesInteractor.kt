/*
 * Narrows the filter snapshot stream of one flow type to the item whose filter key name equals the
 * requested key. It emits that item again on every snapshot that contains it.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Observable

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.collection.Optional
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FilterItem

class HandleOneFilterChangesInteractor(
    private val handleFilterChangesInteractor: HandleFilterChangesInteractor
) : Interactor<HandleOneFilterChangesInteractor.Request, Observable<FilterItem>> {

    override fun execute(request: Request): Observable<FilterItem> {
        return handleFilterChangesInteractor
            .execute(HandleFilterChangesInteractor.Request(request.filterFlowType))
            .map { Optional.of(it.filters.find { request.filterKey == it.filter.keyName }) }
            .filter { it.isPresent }
            .map { it.get() }
    }

    class Request(val filterKey: String, val filterFlowType: FilterFlowType)
}
