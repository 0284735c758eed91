/*
 * Keeps the current organisation filter in an in-memory BehaviorProcessor that starts empty, and
 * serves an API filter kit trimmed for the current organisation type. Every update pushes into
 * that processor, get() reads its latest value and changes() streams it, so getFilterKit() depends
 * on the filter set before it is called.
 */
package ru.norvolin.iac.core.repositiry.filter.organisation

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Singles

import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.FlowFilter
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

internal class OrganisationsFilterRepositoryImpl(private val weSpbApi: WeSpbApi) : OrganisationsFilterRepository {

    /**
     * Seeded with an empty filter, so value is never null before the first update.
     */
    private val filterChangesSubject = BehaviorProcessor.createDefault(OrganisationFilter.empty())

    /**
     * The value is read when get() is called, not on subscription, so a Single kept and subscribed
     * later still emits the old filter.
     */
    override fun get(): Single<OrganisationFilter> = Single.just(filterChangesSubject.value)

    /**
     * Equal consecutive filters are dropped, so pushing the same filter twice notifies subscribers
     * once.
     */
    override fun changes(): Flowable<OrganisationFilter> = filterChangesSubject.distinctUntilChanged()

    override fun invalidate(): Completable = update(OrganisationFilter.empty())

    override fun invalidateFilters(): Completable = get()
        .flatMapCompletable {
            update(it.invalidate())
        }

    override fun update(filter: OrganisationFilter): Completable = Completable.fromAction {
        filterChangesSubject.onNext(filter)
    }

    /**
     * get() runs when update is called, so the merge base is the filter current at that moment,
     * not at subscription.
     */
    override fun update(filter: FlowFilter): Completable = get()
        .flatMapCompletable {
            // Keeps type and every other field of the current filter, taking only filters and
            // filtersKit from the FlowFilter.
            val newFilter = it.copy(filters = filter.filters, filtersKit = filter.filtersKit)
            return@flatMapCompletable Completable.fromAction { filterChangesSubject.onNext(newFilter) }
        }

    override fun getFilterKit(): Single<FiltersKit> = Singles.zip(
        get(),
        weSpbApi
            .getOrganizationsFilters()
            .map { it.toDomainModel() }

    ) { filter, kit ->

        kit.copy(
            filters = kit.filters.filter {
                // Divisions also hide is_main: for keys search, is_main and x, divisions keep only
                // x while other types keep is_main and x.
                if (filter.type == Organisation.Type.DIVISIONS) {
                    EXCLUDED_DIVISIONS_FILTERS.contains(it.keyName).not()
                } else {
                    EXCLUDED_ORGANISATIONS_FILTERS.contains(it.keyName).not()
                }
            }.toImmutableList()
        )
    }

    companion object {

        private const val SEARCH_FILTER_KEY = "search"
        private const val IS_MAIN_KEY = "is_main"

        // Filter keys left out of the kit returned by getFilterKit()
        internal val EXCLUDED_ORGANISATIONS_FILTERS = immutableListOf(SEARCH_FILTER_KEY)
        internal val EXCLUDED_DIVISIONS_FILTERS = immutableListOf(SEARCH_FILTER_KEY, IS_MAIN_KEY)
    }
}
