/*
 * Captures ArticleFilterRepository as a generic supertype for the lookup token used in
 * FindArticlesProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository

internal class FindArticlesFilterRepositoryRef : TypeReference<ArticleFilterRepository>()
