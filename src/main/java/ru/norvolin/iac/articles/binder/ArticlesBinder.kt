/*
 * Builds and fills article list rows and turns row taps into a stream of article ids.
 * createViewHolder attaches one click listener per row view. bindViewHolder stores the bound
 * Article as a view tag, and the listener reads that tag when the row is tapped, so a recycled row
 * reports the article it shows at that moment. Images load through Glide only when the article has
 * a URL.
 */
package ru.norvolin.iac.articles.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.isNullOrEmpty
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.manager.imageLoading.GlideApp

class ArticlesBinder : ViewHolderBinder<RecyclerView.ViewHolder, Article> {

    /**
     * Row click listeners push into this subject; hide() stops callers from casting articleClicks
     * back to a subject and emitting into it.
     */
    private val articleClicksSubject: PublishSubject<ArticleIdArgs> = PublishSubject.create()
    val articleClicks: Observable<ArticleIdArgs> = articleClicksSubject.hide()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val itemView = inflater.inflate(R.layout.articles__article_list_item, parent, false)
        val viewHolder = ViewHolder(itemView)

        itemView.clicks()
            .subscribe {
                // The tag is read at click time rather than captured at creation because the
                // holder is reused for different articles; it exists only after bindViewHolder has
                // run.
                val article = itemView.getTag(R.id.tag_view_item) as Article
                articleClicksSubject.onNext(ArticleIdArgs(article.id))
            }

        return viewHolder
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Article) = with(holder.itemView) {
        val context = context

        val titleView = findViewById<TextView>(R.id.articleTitleView)
        titleView.text = item.name

        val imageUrl = item.image?.url
        val imagePlaceholderView = findViewById<ImageView>(R.id.articleImagePlaceholderView)
        val imageView = findViewById<ImageView>(R.id.articleImageView)

        // A null or empty URL shows the separate placeholder view; otherwise the image view shows
        // the drawable placeholder until Glide finishes loading.
        if (imageUrl.isNullOrEmpty()) {
            imageView.isVisible = false
            imagePlaceholderView.isVisible = true
        } else {
            imageView.isVisible = true
            imagePlaceholderView.isVisible = false

            GlideApp.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(imageView)
        }

        // This key must match the tag read by the click handler in createViewHolder.
        setTag(R.id.tag_view_item, item)

        return@with
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
