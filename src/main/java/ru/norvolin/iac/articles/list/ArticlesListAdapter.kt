/*
 * Shows articles in a RecyclerView as a vertical list, with an optional loading row at the bottom.
 * setItems wraps each article as an article item, appends a loading item when a page load is
 * pending, and passes the list to ListAdapter, whose diffing through ItemCallback decides which
 * rows change. Article rows are created and bound by ArticlesBinder, and their clicks are exposed
 * as articleClicks. Loading rows use a plain holder with nothing to bind. attachTo wires the
 * adapter, layout manager and spacing decoration onto a RecyclerView.
 */
package ru.norvolin.iac.articles.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.R
import ru.norvolin.iac.articles.binder.ArticleIdArgs
import ru.norvolin.iac.articles.binder.ArticlesBinder
import ru.norvolin.iac.articles.binder.ArticlesDelegate
import ru.norvolin.iac.articles.list.model.Item
import ru.norvolin.iac.core.domain.entity.Article
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration

/**
 * Адаптер списка статей
 */
class ArticlesListAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback), ArticlesDelegate {

    /**
     * Creates and binds article row holders; its click stream is exposed unchanged as
     * articleClicks.
     */
    private val articleBinder = ArticlesBinder()
    override val articleClicks: Observable<ArticleIdArgs> = articleBinder.articleClicks

    /**
     * Each call adds another item decoration, so calling it twice on one RecyclerView stacks the
     * spacing.
     */
    fun attachTo(target: RecyclerView) {
        val context = target.context
        target.adapter = this
        target.layoutManager = LinearLayoutManager(context)
        val offsetSmall = context.resources.getDimensionPixelOffset(R.dimen.view_offset_small)
        val offsetSide = context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
        val itemDecoration = DividerItemDecoration(
            context, 0,
            offsetSmall,
            offsetSide,
            0,
            R.color.colorTransparent
        ) { 3 }
        target.addItemDecoration(itemDecoration)
    }

    /**
     * The view type is read from the item itself, so it must be one of the constants handled in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_ARTICLE -> {
                createArticleViewHolder(parent)
            }
            VIEW_TYPE_LOADING -> {
                createLoadingViewHolder(parent)
            }
            else -> {
                // Reached only if an item carries a view type other than the two set by setItems.
                throw IllegalStateException()
            }
        }

    private fun createArticleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return articleBinder.createViewHolder(parent)
    }

    /**
     * Inflated with attachToRoot false because RecyclerView adds the view itself.
     */
    private fun createLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.loading_item, parent, false
            )
        )
    }

    /**
     * Loading rows carry no data, so only article rows are bound, with their position passed to
     * the binder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Item.ArticleItem -> articleBinder.bindViewHolder(holder, position, item.article)
            is Item.LoadingItem -> {
                // Nothing
            }
        }
    }

    /**
     * Example: three articles with loadPage true give four rows, the last a loading row. An empty
     * list with loadPage true shows only the loading row. commitCallback runs once the new list
     * has been applied.
     */
    fun setItems(articleList: ImmutableList<Article>, loadPage: Boolean, commitCallback: () -> Unit = {}) {
        val list = articleList.map { Item.ArticleItem(VIEW_TYPE_ARTICLE, it) }.toImmutableList<Item>()
        val items = if (loadPage) list.add(Item.LoadingItem(VIEW_TYPE_LOADING)) else list
        submitList(items) {
            commitCallback.invoke()
        }
    }

    companion object {
        /**
         * These values are also stored in each item when setItems builds the list.
         */
        private const val VIEW_TYPE_ARTICLE = 0
        private const val VIEW_TYPE_LOADING = 1
    }

    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * Any two loading rows count as the same row. Two article rows match when checkIdentity
         * says their articles do.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
            (oldItem is Item.LoadingItem) && (newItem is Item.LoadingItem) ||
                    (oldItem is Item.ArticleItem) && (newItem is Item.ArticleItem) &&
                    oldItem.article.checkIdentity(newItem.article)

        /**
         * Full equality decides whether a matching row needs rebinding.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem == newItem
        }
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
