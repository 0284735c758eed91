/*
 * Builds a FindArticlesInteractor by resolving a filter repository and an article repository from
 * the container. Each is looked up through its own untagged type token, and both are passed to the
 * constructor.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.FindArticlesInteractor
import ru.norvolin.iac.core.repositiry.article.ArticleRepository
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository

internal object FindArticlesProvider : (NoArgBindingKodein<*>) -> FindArticlesInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): FindArticlesInteractor {
    // The cast throws ClassCastException on a context that is not DKodeinAware.
    val aware = p1 as DKodeinAware
    val repository: ArticleFilterRepository = aware.dkodein.Instance(TT(FindArticlesFilterRepositoryRef()), null)
    val articleRepository: ArticleRepository = aware.dkodein.Instance(TT(FindArticlesArticleRepositoryRef()), null)
    // Order matters because the constructor takes the filter repository first and the article
    // repository second.
    return FindArticlesInteractor (repository, articleRepository)
  }
}
