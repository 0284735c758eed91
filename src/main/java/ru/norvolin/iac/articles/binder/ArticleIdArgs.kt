package ru.norvolin.iac.articles.binder

/**
 * Аргументы для открытия экрана о статье
 */
class ArticleIdArgs(val articleId: Long)
