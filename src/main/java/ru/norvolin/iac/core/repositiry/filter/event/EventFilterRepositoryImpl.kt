/*
 * Holds the event filter in memory the same way the article store does: a BehaviorProcessor seeded
 * with an empty filter and fed through Completables. Its filter kit also gains a locally built
 * is-actual choice filter. The key and labels for that filter come from the Android Context's
 * string resources.
 */
package ru.norvolin.iac.core.repositiry.filter.event

import android.content.Context

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor

import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.R
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.domain.type.FilterType
import ru.norvolin.iac.core.domain.value.EventFilter
import ru.norvolin.iac.core.domain.value.Filter
import ru.norvolin.iac.core.domain.value.FilterChoiceValue
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.FlowFilter
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class EventFilterRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val context: Context
) : EventFilterRepository {

    private val filtersSubject = BehaviorProcessor.createDefault(EventFilter.empty())

    override fun get(): Single<EventFilter> {
        // Single.just evaluates its argument now, so the snapshot is fixed when get() is called.
        return Single.just(filtersSubject.value)
    }

    override fun changes(): Flowable<EventFilter> {
        return filtersSubject.distinctUntilChanged()
    }

    override fun invalidate(): Completable {
        return update(EventFilter.empty())
    }

    override fun invalidateFilters(): Completable {
        // Snapshots the current filter and stores the result of its own invalidate(). The stored
        // filter is not replaced until the Completable is subscribed.
        return get().flatMapCompletable { update(it.invalidate()) }
    }

    override fun update(filter: EventFilter): Completable {
        return Completable.fromAction {
            // Emits on every subscription: subscribing twice pushes the same filter twice, and
            // changes() then collapses the repeat.
            filtersSubject.onNext(filter)
        }
    }

    override fun update(filter: FlowFilter): Completable {
        return get().flatMapCompletable {
            Completable.fromAction {
                // This is a merge update: fields other than filters and filtersKit come from the
                // snapshot taken when this method was called.
                filtersSubject.onNext(it.copy(filters = filter.filters, filtersKit = filter.filtersKit))
            }
        }
    }

    override fun getFilterKit(): Single<FiltersKit> {
        return weSpbApi.getEventFilters()
            .map { networkFiltersKit ->
                networkFiltersKit.toDomainModel()
            }.map { filtersKit ->
                val filters = filtersKit.filters.add(0, createIsActualFilter())
                // Filtering keeps order. For server keys type, date and search, the result is the
                // is-actual filter followed by date. The prepended filter is also dropped if its
                // resource key equals an excluded key.
                filtersKit.copy(
                    filters = filters
                        .filter { filter ->
                            filter.keyName !in EXCLUDED_FILTERS
                        }.toImmutableList()
                )
            }
    }

    /**
     * Builds a single-choice filter preselected to true; defaultChoice is the same instance as
     * the first choice. The key and labels come from string resources.
     */
    private fun createIsActualFilter(): Filter.ChoiceFilter {
        val trueChoice = FilterChoiceValue.Boolean(
            value = true,
            displayName = context.getString(R.string.filter__is_actual__true_value)
        )
        return Filter.ChoiceFilter(
            keyName = context.getString(R.string.filter__is_actual_key),
            type = FilterType.CHOICE,
            required = false,
            label = context.getString(R.string.filter__is_actual_label),
            choices = immutableListOf(
                trueChoice,
                FilterChoiceValue.Boolean(
                    value = false,
                    displayName = context.getString(R.string.filter__is_actual__false_value)
                )
            ),
            defaultChoice = trueChoice
        )
    }

    companion object {
        private const val SEARCH_FILTER_KEY = "search"

        private const val TYPE_FILTER_KEY = "type"

        /**
         * These keys are dropped from the server kit, matched against keyName by plain string
         * equality.
         */
        private val EXCLUDED_FILTERS = immutableListOf(SEARCH_FILTER_KEY, TYPE_FILTER_KEY)
    }
}
