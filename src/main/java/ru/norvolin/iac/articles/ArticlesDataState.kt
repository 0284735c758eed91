/*
 * Paged article list state with Unit params and filter; create builds a new instance for each new
 * Data it is given.
 */
package ru.norvolin.iac.articles

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Article

class ArticlesDataState private constructor(
    data: Data<ImmutableList<Article>, Unit, Unit> = Data(params = Unit, filter = Unit)
) : BasicDataState<ImmutableList<Article>, Unit, Unit, ArticlesDataState>(data) {

    override val self: ArticlesDataState
        get() = this

    override fun create(data: Data<ImmutableList<Article>, Unit, Unit>) =
        ArticlesDataState(data)

    companion object {
        // Initial state with default Data; the only way to get an instance, since the constructor
        // is private.
        val start =
            ArticlesDataState()
    }
}
