/*
 * Fetches articles from WeSpbApi and converts the responses into domain pages and details. Paging
 * is by offset, and the unfiltered call uses a fixed page size of ten.
 */
package ru.norvolin.iac.core.repositiry.article

import io.reactivex.Single

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.mapper.FilterValue
import ru.norvolin.iac.api.mapper.toApiModel
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.domain.entity.ArticleDetails
import ru.norvolin.iac.core.domain.value.ArticleFilter
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class ArticleRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val server: WeSpbApiContracts.Server
) : ArticleRepository {

    override fun get(offset: Int, filter: ArticleFilter): Single<Page<Article>> = Single
        .defer {
            val query = filter.query
            // With any filter set, a full path is built from the filter pairs plus ("search",
            // query) when present and then ("offset", "20") for offset 20; with no filters, the
            // plain paged call takes PAGE_SIZE.
            if (filter.filters.isNotEmpty()) {
                val filterValues = filter.filters
                    .toApiModel()
                    .toMutableList()
                    .apply {
                        if (query != null) add("search" to FilterValue.of(query))
                        add("offset" to FilterValue.of(offset.toString()))
                    }

                weSpbApi.getArticles(WeSpbApiContracts.getArticlesPath(server, filterValues).toString())
            } else {
                weSpbApi.getArticles(PAGE_SIZE, offset, query)
            }
        }
        .map { it.toDomainModel { it.toDomainModel() } }

    override fun get(articleId: Long): Single<ArticleDetails> = weSpbApi
        .getArticle(articleId)
        .map { it.toDomainModel() }
        .subscribeOn(RxSchedulers.computation())

    companion object {
        private const val PAGE_SIZE = 10
    }
}
