/*
 * Subclasses Kodein's TypeReference so the full ArticleFilterRepository type is kept at runtime.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository

class ArticleFilterRepositoryTypeReference : TypeReference<ArticleFilterRepository>()
