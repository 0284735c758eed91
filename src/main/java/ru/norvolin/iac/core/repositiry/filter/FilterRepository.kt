/*
 * Contract for a filter store: read the current filter once, watch its changes, load the
 * selectable filter kit, reset it fully or partly, and merge a new filter into it.
 */
package ru.norvolin.iac.core.repositiry.filter

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.FlowFilter

interface FilterRepository {
    fun get(): Single<out FlowFilter>

    fun getFilterKit(): Single<FiltersKit>

    fun changes(): Flowable<out FlowFilter>

    fun invalidate(): Completable

    fun invalidateFilters(): Completable

    fun update(filter: FlowFilter): Completable
}
