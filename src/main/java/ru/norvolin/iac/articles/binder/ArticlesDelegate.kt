/*
 * Exposes a stream of article taps for whatever hosts an article list.
 */
package ru.norvolin.iac.articles.binder

import io.reactivex.Observable

interface ArticlesDelegate {
    val articleClicks: Observable<ArticleIdArgs>
}
