/*
 * Contract for syncing the filter kit of one content flow.
 */
package ru.norvolin.iac.core.repositiry.filterKit

import io.reactivex.Completable

import ru.norvolin.iac.core.domain.type.FilterFlowType

interface FilterKitRepository {

    fun sync(filterFlowType: FilterFlowType): Completable
}
