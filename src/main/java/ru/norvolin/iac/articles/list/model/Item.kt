/*
 * Models the rows of an article list as a sealed type: a row carrying an Article or a loading
 * placeholder, each tagged with a view type.
 */
package ru.norvolin.iac.articles.list.model

import ru.norvolin.iac.core.domain.entity.Article

sealed class Item(
	open val viewType: Int
) {

	data class ArticleItem(
		override val viewType: Int,
		val article: Article
	) : Item(viewType)

	data class LoadingItem(
		override val viewType: Int
	) : Item(viewType)

	/**
	 * Compares only the runtime class and viewType.
	 */
	override fun equals(other: Any?): Boolean {

		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Item

		if (viewType != other.viewType) return false

		return true
	}

	override fun hashCode(): Int {
		return viewType
	}
}
