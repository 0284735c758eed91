/*
 * Captures ArticleRepository as a generic supertype for the lookup token used in
 * FindArticlesProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.article.ArticleRepository

internal class FindArticlesArticleRepositoryRef : TypeReference<ArticleRepository>()
