/*
 * Loads one article's details into articleData and reports load failures on errors. The loader
 * registered in init receives the article id from the state and asks the repository for it. Its
 * subscription joins subscriptions, so it lasts as long as the view model. navigateToOrganisation
 * only forwards to the tab coordinator.
 */
package ru.norvolin.iac.articles.details

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.repositiry.article.ArticleRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

import org.jetbrains.anko.AnkoLogger

class ArticleDetailsViewModel(
    private val _articleRepository: ArticleRepository,
    private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val articleData = agent(ArticleDataState.start)

    private val _errors = PublishSubject.create<Throwable>()
    override val errors get() = _errors as Observable<Throwable>

    init {
        articleData.loadSingle { articleId, _ ->
            _articleRepository.get(articleId)
                .doOnError {
                    // doOnError logs the failure and forwards it to errors, but it does not
                    // swallow the error, so the failure still reaches loadSingle.
                    warn("Failed load article", it)
                    _errors.onNext(it)
                }
        }.addTo(subscriptions)
    }

    fun navigateToOrganisation(organisationId: Long) {
        _tabCoordinator.organisation(organisationId)
    }
}
