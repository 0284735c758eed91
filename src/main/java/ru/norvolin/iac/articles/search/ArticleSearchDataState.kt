/*
 * Holds the article search screen's state as a BasicDataState over an immutable list of Article,
 * with Unit parameters and an ArticleFilter, returning itself as self.
 */
package ru.norvolin.iac.articles.search

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.BasicDataState.Data
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.domain.value.ArticleFilter

class ArticleSearchDataState private constructor(
	data: Data<ImmutableList<Article>, Unit, ArticleFilter> = Data(
		params = Unit,
		filter = ArticleFilter.empty()
	)
) : BasicDataState<ImmutableList<Article>, Unit, ArticleFilter, ArticleSearchDataState>(
	data = data
) {

	override val self: ArticleSearchDataState
		get() = this

	/**
	 * With the constructor private, this and start are the only ways to obtain an instance.
	 */
	override fun create(
		data: Data<ImmutableList<Article>, Unit, ArticleFilter>
	): ArticleSearchDataState {
		return ArticleSearchDataState(data)
	}

	companion object {

		/**
		 * Initial state: Unit params and an empty ArticleFilter.
		 */
		val start = ArticleSearchDataState()
	}
}
