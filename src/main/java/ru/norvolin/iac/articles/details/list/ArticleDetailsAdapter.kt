/*
 * Shows an article's details as a list: a header with the name and HTML description, then, when
 * the article names helping organisations, a title row and one row per organisation. setItems
 * builds the item list and hands it to ListAdapter, which diffs it against the previous list using
 * DiffCallback. A single OrganisationsBinder creates and binds the organisation rows, and its
 * click stream is re-exposed as organisationsClicks. attachTo must be called to install the
 * adapter, the layout manager and the spacing on a RecyclerView.
 */
package ru.norvolin.iac.articles.details.list

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

import ru.norvolin.iac.R
import ru.norvolin.iac.articles.details.list.model.Item
import ru.norvolin.iac.core.domain.entity.ArticleDetails
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.core.view.setHtmlText
import ru.norvolin.iac.organisation.binder.OrganisationDelegate
import ru.norvolin.iac.organisation.binder.OrganisationIdArgs
import ru.norvolin.iac.organisation.binder.OrganisationsBinder
import ru.norvolin.iac.organisation.binder.model.toViewModel

class ArticleDetailsAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(DiffCallback), OrganisationDelegate {

    private val organisationBinder = OrganisationsBinder()
    override val organisationsClicks: Observable<OrganisationIdArgs> = organisationBinder.organisationClicks

    fun attachTo(target: RecyclerView) {
        val context = target.context

        target.run {
            adapter = this@ArticleDetailsAdapter
            layoutManager = LinearLayoutManager(context)

            // Spacing comes from dimension resources. The final lambda looks each position up
            // through getItemViewType and gives 3 for organisation rows and 0 for every other
            // position.
            val itemOffset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_small)
            val sideOffset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
            val dividerItemDecoration = DividerItemDecoration(
                context,
                0,
                itemOffset,
                sideOffset,
                0,
                R.color.colorTransparent
            ) { if (getItemViewType(it) == ORGANISATION_ITEM_TYPE) 3 else 0 }

            addItemDecoration(dividerItemDecoration)
        }
    }

    /**
     * Maps each Item kind to a view type; onCreateViewHolder handles exactly these three constants
     * and throws on any other value.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is Item.ArticleItem -> ARTICLE_VIEW_TYPE
        Item.CanHelpTitle -> CAN_HELP_TITLE_TYPE
        is Item.OrganisationItem -> ORGANISATION_ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            ARTICLE_VIEW_TYPE -> createArticleViewHolder(parent)
            CAN_HELP_TITLE_TYPE -> createCanHelpTitleViewHolder(parent)
            ORGANISATION_ITEM_TYPE -> organisationBinder.createViewHolder(parent)
            else -> throw IllegalStateException("Illegal viewType")
        }

    private fun createArticleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.articles__details__content_item, parent, false)
        val viewHolder = ViewHolder(itemView)
            .apply {
                itemView.findViewById<TextView>(R.id.articleTextView).apply {
                    // LinkMovementMethod makes links in the HTML description tappable; it is set
                    // once per holder rather than on every bind.
                    movementMethod = LinkMovementMethod()
                }
            }

        return viewHolder
    }

    private fun createCanHelpTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.articles__details__can_help_item, parent, false)
        val viewHolder = ViewHolder(itemView)

        return viewHolder
    }

    /**
     * The title row uses a fixed layout, so the else branch leaves it unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (val item = getItem(position)) {
        is Item.ArticleItem -> bindArticleVieHolder(holder, item)
        is Item.OrganisationItem -> organisationBinder.bindViewHolder(holder, position, item.organisation)
        else -> {
        }
    }

    private fun bindArticleVieHolder(holder: RecyclerView.ViewHolder, item: Item.ArticleItem) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.articleNameView).apply { text = item.name }
        itemView.findViewById<TextView>(R.id.articleTextView).apply { setHtmlText(item.description) }
    }

    fun setItems(article: ArticleDetails) {
        val list = mutableListOf<Item>()
        // The article header always comes first. For example, two organisations give four items
        // (header, title, two rows), and none gives only the header.
        list.add(Item.ArticleItem(name = article.name, description = article.description))

        val organisations = article.helpOrganisations
        if (organisations.isNotEmpty()) {
            list.add(Item.CanHelpTitle)
            list += organisations.map { Item.OrganisationItem(it.toViewModel()) }
        }

        submitList(list)
    }

    private object DiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Any two organisation items count as the same item whichever organisation they hold,
            // so a different organisation at a position is reported as a content change of that
            // row, not as a removal and an insert. All other items match only when they are equal.
            return oldItem is Item.OrganisationItem && newItem is Item.OrganisationItem || oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem == newItem
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val ARTICLE_VIEW_TYPE = 0
        private const val CAN_HELP_TITLE_TYPE = 1
        private const val ORGANISATION_ITEM_TYPE = 2
    }
}
