/*
 * Holds the current team news filter in an in-memory BehaviorProcessor that starts empty; updates
 * push into it, get() reads its latest value and changes() streams distinct values. Unlike the
 * organisation variant, getFilterKit() ignores the current filter and always drops the same keys
 * from the API kit.
 */
package ru.norvolin.iac.core.repositiry.filter.team

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor

import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.FlowFilter
import ru.norvolin.iac.core.domain.value.TeamNewsFilter
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

internal class TeamNewsFilterRepositoryImpl(private val weSpbApi: WeSpbApi) : TeamNewsFilterRepository {

    private val filterChangesSubject = BehaviorProcessor.createDefault(TeamNewsFilter.empty())

    /**
     * Reads the value at call time; the processor's default keeps it from being null.
     */
    override fun get(): Single<TeamNewsFilter> = Single.just(filterChangesSubject.value)

    override fun changes(): Flowable<TeamNewsFilter> = filterChangesSubject.distinctUntilChanged()

    override fun update(filter: TeamNewsFilter): Completable = Completable.fromAction {
        filterChangesSubject.onNext(filter)
    }

    override fun update(filter: FlowFilter): Completable = get()
        .flatMapCompletable {
            // Merges into the current filter, so fields outside filters and filtersKit survive a
            // flow update.
            val newFilter = it.copy(filters = filter.filters, filtersKit = filter.filtersKit)
            return@flatMapCompletable Completable.fromAction { filterChangesSubject.onNext(newFilter) }
        }

    override fun invalidateFilters(): Completable = get()
        .flatMapCompletable {
            update(it.invalidate())
        }

    /**
     * Reset pushes a fresh empty filter; changes() emits it only if it differs from the current
     * one.
     */
    override fun invalidate(): Completable = update(TeamNewsFilter.empty())

    override fun getFilterKit(): Single<FiltersKit> = weSpbApi
        .getTeamNewsFilters()
        .map { it.toDomainModel() }
        .map { filterKit ->

            filterKit.copy(
                filters = filterKit.filters.filter {
                    // Each API filter whose keyName is type or search is removed, and the rest
                    // keep their order.
                    EXCLUDED_FILTERS.contains(it.keyName).not()
                }.toImmutableList()
            )
        }

    companion object {

        private const val TYPE_FILTER_KEY = "type"
        private const val SEARCH_FILTER_KEY = "search"

        // Filter keys left out of the kit returned by getFilterKit()
        internal val EXCLUDED_FILTERS = immutableListOf(TYPE_FILTER_KEY, SEARCH_FILTER_KEY)
    }
}
