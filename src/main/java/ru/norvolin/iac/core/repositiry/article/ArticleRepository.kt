/*
 * Declares the article data contract: a page of articles from an offset under a filter, and one
 * article's details by id.
 */
package ru.norvolin.iac.core.repositiry.article

import io.reactivex.Single

import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.domain.entity.ArticleDetails
import ru.norvolin.iac.core.domain.value.ArticleFilter
import ru.norvolin.iac.core.domain.value.Page

interface ArticleRepository {

    fun get(offset: Int, filter: ArticleFilter): Single<Page<Article>>

    fun get(articleId: Long): Single<ArticleDetails>
}
