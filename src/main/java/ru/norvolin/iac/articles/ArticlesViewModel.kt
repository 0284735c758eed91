/*
 * Exposes the article list to the UI and routes navigation from the articles tab. At init it
 * starts paged loading into the articles agent. It also wires two subjects so that search and
 * filter requests first invalidate the article filter, then navigate through the tab coordinator.
 * Load and navigation failures are logged and pushed into errors.
 */
package ru.norvolin.iac.articles

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.rxkotlin.subscribeBy

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetArticlesInteractor
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.rx.onNext
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class ArticlesViewModel(
    private val _getArticlesInteractor: GetArticlesInteractor,
    private val _tabCoordinator: TabCoordinator,
    private val _articleFilterRepository: ArticleFilterRepository
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    /**
     * Seeded with the start state; loadPaged in init feeds it pages, and the UI reads it.
     */
    val articles: Agent<ArticlesDataState> = agent(ArticlesDataState.start)

    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable>
        get() = this._errors

    private val _onNavigateToFilters = PublishSubject.create<NavigateToFiltersArgs>()
    private val _onNavigateToSearch = PublishSubject.create<Unit>()

    init {
        // Only the page number reaches the interactor; the other two lambda arguments are ignored.
        // doOnError reports the failure but still lets it propagate to loadPaged.
        articles.loadPaged { page, _, _ ->
            _getArticlesInteractor
                .execute(GetArticlesInteractor.Request(page))
                .mapToLoaderResult()
                .doOnError { warn("Failed load articles", it); _errors.onNext(it) }
        }.addTo(this.subscriptions)

        // The article filter is invalidated before opening the search or filters screen
        _onNavigateToSearch
            .switchMap {
                // switchMap drops a still-running invalidate when a newer tap arrives, so only the
                // latest request navigates. onErrorComplete turns a failure into completion, so
                // the outer stream survives and later taps still work.
                _articleFilterRepository.invalidate()
                    .doOnComplete { _tabCoordinator.searchArticles() }
                    .doOnError { warn("Failed navigate to search"); _errors.onNext(it) }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(this.subscriptions)

        // Same flow as search, except the title given to navigateToFilters is carried through to
        // the filter screen.
        _onNavigateToFilters
            .switchMap { args ->
                _articleFilterRepository.invalidate()
                    .doOnComplete { _tabCoordinator.filter(FilterFlowType.ARTICLE, args.filtersTitle) }
                    .doOnError { warn("Failed navigate to filters"); _errors.onNext(it) }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(this.subscriptions)
    }

    /**
     * Navigates directly, without invalidating the article filter.
     */
    fun navigateToArticle(articleId: Long) {
        _tabCoordinator.articleDetails(articleId)
    }

    fun navigateToFilters(title: String) {
        this._onNavigateToFilters.onNext(NavigateToFiltersArgs(title))
    }

    fun navigateToSearch() {
        this._onNavigateToSearch.onNext()
    }

    /**
     * Wraps the title so it can travel through the subject into the switchMap.
     */
    private data class NavigateToFiltersArgs(
        val filtersTitle: String
    )
}
