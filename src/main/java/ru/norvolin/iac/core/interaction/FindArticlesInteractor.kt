/*
 * Loads one page of articles at the given offset using the stored article filter. The filter is
 * read first, and the article query waits for it.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.article.ArticleRepository
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository

class FindArticlesInteractor(
	private val articleFilterRepository: ArticleFilterRepository,
	private val articleRepository: ArticleRepository
) : Interactor<FindArticlesInteractor.Request, Single<Page<Article>>> {

	class Request(val offset: Int)

	override fun execute(request: Request): Single<Page<Article>> = articleFilterRepository
		.get().flatMap {
			// An error while reading the filter ends the chain before the article repository is
			// queried.
			articleRepository.get(offset = request.offset, filter = it)
		}

}
