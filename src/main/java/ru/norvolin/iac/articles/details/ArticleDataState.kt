/*
 * Holds loading state for one article's details, keyed by a Long article id with a Unit filter.
 * create lets the base class build new instances of this type, and start is the initial value.
 */
package ru.norvolin.iac.articles.details

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.ArticleDetails

class ArticleDataState private constructor(data: Data<ArticleDetails, Long, Unit> = Data(filter = Unit))
    : BasicDataState<ArticleDetails, Long, Unit, ArticleDataState>(data) {
    override fun create(data: Data<ArticleDetails, Long, Unit>) = ArticleDataState(data)

    override val self get() = this

    companion object {
        val start = ArticleDataState()
    }
}
