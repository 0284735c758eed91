package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.article.ArticleRepository

/**
 * Ссылка [ArticleRepository].
 */
internal class GetArticlesArticleRepositoryRef : TypeReference<ArticleRepository>()
