/*
 * Narrows the generic filter store to article filters: reads and change streams are typed as
 * ArticleFilter, and an added update overload takes an ArticleFilter, which Kotlin picks over the
 * FlowFilter one when the argument's static type is ArticleFilter.
 */
package ru.norvolin.iac.core.repositiry.filter.article

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.value.ArticleFilter
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.repositiry.filter.FilterRepository

interface ArticleFilterRepository : FilterRepository {

    override fun get(): Single<ArticleFilter>

    override fun getFilterKit(): Single<FiltersKit>

    override fun changes(): Flowable<ArticleFilter>

    override fun invalidate(): Completable

    fun update(filter: ArticleFilter): Completable
}
