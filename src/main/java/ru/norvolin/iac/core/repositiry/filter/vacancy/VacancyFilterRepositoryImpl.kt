/*
 * Keeps the current vacancy filter in memory, in a processor that always holds a value. Reads,
 * streams and every update path go through that processor. The filter kit is fetched from the API
 * each time, without the search and type entries.
 */
package ru.norvolin.iac.core.repositiry.filter.vacancy

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor

import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.FlowFilter
import ru.norvolin.iac.core.domain.value.VacancyFilter
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class VacancyFilterRepositoryImpl(private val weSpbApi: WeSpbApi) : VacanciesFilterRepository {

    companion object {
        private const val SEARCH_FILTER_KEY = "search"
        private const val TYPE_FILTER_KEY = "type"

        /**
         * Keys that getFilterKit removes from the API kit.
         */
        private val EXCLUDED_FILTERS = immutableListOf(SEARCH_FILTER_KEY, TYPE_FILTER_KEY)
    }

    /**
     * Starts with VacancyFilter.empty(), so value is set from the start and new subscribers get
     * the latest filter at once.
     */
    private val filterChangesSubject = BehaviorProcessor
        .createDefault(VacancyFilter.empty())

    /**
     * The value is read when get() is called, not when the Single is subscribed.
     */
    override fun get(): Single<VacancyFilter> = Single.just(filterChangesSubject.value)

    /**
     * Repeated filters that are equal to the previous one are not emitted again.
     */
    override fun changes(): Flowable<VacancyFilter> = filterChangesSubject
        .distinctUntilChanged()

    override fun update(filter: VacancyFilter): Completable = Completable
        .fromAction { filterChangesSubject.onNext(filter) }


    /**
     * Keeps the other fields of the current filter and replaces only filters and filtersKit with
     * those from the flow filter.
     */
    override fun update(filter: FlowFilter): Completable = get()
        .flatMapCompletable { current ->
            Completable.fromAction {
                filterChangesSubject.onNext(
                    current.copy(
                        filters = filter.filters,
                        filtersKit = filter.filtersKit
                    )
                )
            }

        }

    override fun invalidate(): Completable = update(VacancyFilter.empty())

    /**
     * Runs the filter's own invalidate() on the current value and stores the result through
     * update.
     */
    override fun invalidateFilters(): Completable =
        get().flatMapCompletable { current -> update(current.invalidate()) }

    /**
     * Example: a kit with keys search, type and salary comes back with only salary; any API error
     * reaches the caller unchanged.
     */
    override fun getFilterKit(): Single<FiltersKit> {
        return weSpbApi.getVacancyFilters()
            .map { it.toDomainModel() }
            .map { kit ->
                kit.copy(
                    filters = kit.filters
                        .filter { filter ->
                            !EXCLUDED_FILTERS.contains(filter.keyName)
                        }
                        .toImmutableList()
                )
            }
    }
}
