/*
 * Narrows the generic filter store to event filters: reads and change streams are typed as
 * EventFilter, and an added update overload accepts an EventFilter and replaces the stored one.
 */
package ru.norvolin.iac.core.repositiry.filter.event

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.value.EventFilter
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.repositiry.filter.FilterRepository

interface EventFilterRepository : FilterRepository {

    override fun get(): Single<EventFilter>

    override fun getFilterKit(): Single<FiltersKit>

    override fun changes(): Flowable<EventFilter>

    override fun invalidate(): Completable

    fun update(filter: EventFilter): Completable
}
