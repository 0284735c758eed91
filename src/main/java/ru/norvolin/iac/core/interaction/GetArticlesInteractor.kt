/*
 * Fetches one page of articles from the given offset with no filtering applied.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.domain.value.ArticleFilter
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.article.ArticleRepository

class GetArticlesInteractor(
        private val articleRepository: ArticleRepository
) : Interactor<GetArticlesInteractor.Request, Single<Page<Article>>> {

    override fun execute(request: Request): Single<Page<Article>> {
        // A fresh ArticleFilter.empty() is passed on every call, so no stored article filter takes
        // part here. The argument order is offset first, then filter.
        return articleRepository.get(request.offset, ArticleFilter.empty())
    }

    class Request(val offset: Int)
}
