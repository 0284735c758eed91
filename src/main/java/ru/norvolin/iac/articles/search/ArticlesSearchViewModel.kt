/*
 * Drives the article search screen: keeps paged article results in an agent, writes typed queries
 * into the stored article filter, and reloads results when that filter changes. A query therefore
 * reaches the list only through the repository's changes stream, not directly. Load and filter
 * errors are logged and pushed to errors. Navigation is delegated to the coordinators. Every
 * subscription is added to subscriptions.
 */
package ru.norvolin.iac.articles.search

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.FindArticlesInteractor
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.core.string.nullIfEmpty
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class ArticlesSearchViewModel(
	private val _articleFilterRepository: ArticleFilterRepository,
	private val _findArticlesInteractor: FindArticlesInteractor,
	private val _mainCoordinator: MainCoordinator,
	private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

	val articles: Agent<ArticleSearchDataState> = agent(ArticleSearchDataState.start)

	private val _errors = PublishSubject.create<Throwable>()
	override val errors: Observable<Throwable>
		get() = _errors

	private val _onChangeSearchQuery = PublishSubject.create<String>()

	init {
		// The page loader ignores the other lambda arguments and puts only the page number into
		// the request. Failures are logged and emitted to errors, then still propagate.
		articles.loadPaged { page, _, _ ->
			_findArticlesInteractor.execute(
				FindArticlesInteractor.Request(page)
			)
				.mapToLoaderResult()
				.doOnError {
					warn("Failed load articles", it)
					_errors.onNext(it)
				}
		}
			.addTo(subscriptions)

		// Each query reads the current filter, replaces its query (empty text becomes null) and
		// saves it. Errors are reported, then completed away so that later queries still run.
		_onChangeSearchQuery
			.flatMapCompletable {
				_articleFilterRepository.get()
					.flatMapCompletable { filter ->
						_articleFilterRepository.update(
							filter.copy(query = it.nullIfEmpty())
						)
					}
					.doOnError { error ->
						warn("Failed change query")
						_errors.onNext(error)
					}
					.onErrorComplete()
			}
			.subscribeBy()
			.addTo(subscriptions)

		// Each stored filter change, including those written by changeQuery, reloads articles with
		// that filter.
		_articleFilterRepository.changes()
			.doOnNext { filter ->
				articles.send { reload(filter) }
			}
			.doOnError {
				warn("Failed handle filter changes")
				_errors.onNext(it)
			}
			.toSignals()
			.onErrorReturnItem()
			.subscribeBy()
			.addTo(subscriptions)
	}

	fun navigateToArticle(articleId: Long) {

		_tabCoordinator.articleDetails(articleId)
	}

	fun navigateToFilters(filterTitle: String) {

		_tabCoordinator.filter(FilterFlowType.ARTICLE, filterTitle)
	}

	fun navigateBack() {

		_mainCoordinator.popBackStack()
	}

	fun changeQuery(query: String) {
		_onChangeSearchQuery.onNext(query)
	}
}
