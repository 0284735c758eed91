/*
 * Keeps the article filter in memory in a BehaviorProcessor seeded with an empty filter. Writes go
 * through Completables that emit into it, and reads either take a snapshot or observe it. The
 * filter kit is loaded from the network and has the search filter removed.
 */
package ru.norvolin.iac.core.repositiry.filter.article

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor

import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.domain.value.ArticleFilter
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.FlowFilter
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class ArticleFilterRepositoryImpl(private val weSpbApi: WeSpbApi) : ArticleFilterRepository {

    /**
     * Starts with a value, so each new changes() subscriber first receives the latest filter.
     */
    private val filtersSubject = BehaviorProcessor.createDefault(ArticleFilter.empty())

    override fun get(): Single<ArticleFilter> {
        // Single.just evaluates its argument right away, so the snapshot is taken when get() is
        // called, not when the Single is subscribed.
        return Single.just(filtersSubject.value)
    }

    override fun changes(): Flowable<ArticleFilter> {
        // Equal consecutive filters are dropped, so storing the same filter again does not notify
        // observers.
        return filtersSubject.distinctUntilChanged()
    }

    override fun invalidate(): Completable {
        return update(ArticleFilter.empty())
    }

    override fun invalidateFilters(): Completable {
        return get().flatMapCompletable { update(it.invalidate()) }
    }

    override fun update(filter: ArticleFilter): Completable {
        // Nothing is stored until the returned Completable is subscribed.
        return Completable.fromAction {
            filtersSubject.onNext(filter)
        }
    }

    override fun update(filter: FlowFilter): Completable {
        return get().flatMapCompletable {
            Completable.fromAction {
                // Keeps every other field of the current filter and replaces only filters and
                // filtersKit with those of the argument.
                filtersSubject.onNext(it.copy(filters = filter.filters, filtersKit = filter.filtersKit))
            }
        }
    }

    /**
     * Maps the network kit to the domain model, then drops filters whose keyName is excluded; for
     * server keys search and category, only category remains.
     */
    override fun getFilterKit(): Single<FiltersKit> {
        return weSpbApi.getArticleFilters()
            .map { networkFiltersKit ->
                networkFiltersKit.toDomainModel()
            }.map { filtersKit ->
                filtersKit.copy(
                    filters = filtersKit.filters
                        .filter { filter ->
                            filter.keyName !in EXCLUDED_FILTERS
                        }.toImmutableList()
                )
            }
    }

    companion object {
        private const val SEARCH_FILTER_KEY = "search"

        private val EXCLUDED_FILTERS = immutableListOf(SEARCH_FILTER_KEY)
    }
}
