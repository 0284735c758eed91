/*
 * Shows a RecyclerView list of team news rows, person news rows and an optional trailing loading
 * row. Creating and binding team and person rows is delegated to TeamNewsBinder and
 * PersonNewsBinder, and the loading row is inflated here. Data enters through setItems, which may
 * append a loading marker before ListAdapter diffs the list. getItemViewType maps each item
 * subclass to a view type, which onCreateViewHolder and onBindViewHolder then switch on. Click
 * streams from both binders are merged into the TeamNewsDelegate properties, and attachTo must be
 * called first to wire the adapter, layout manager and spacing decoration onto a RecyclerView.
 */
package ru.norvolin.iac.teamNews.list

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.R
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.teamNews.binder.TeamNewsDelegate
import ru.norvolin.iac.teamNews.binder.model.TeamNewsItem
import ru.norvolin.iac.teamNews.binder.person.PersonNewsBinder
import ru.norvolin.iac.teamNews.binder.team.TeamNewsBinder

class TeamNewsListAdapter :
        ListAdapter<TeamNewsItem, RecyclerView.ViewHolder>(ItemCallback), TeamNewsDelegate {

    companion object {
        private const val VIEW_TYPE_TEAM = 0
        private const val VIEW_TYPE_PERSON = 1
        private const val VIEW_TYPE_LOADING = 2

        /**
         * Items of different subclasses never match. Any two loading markers count as the same
         * row, so a loading row kept across updates is not removed and re-inserted. Team and user
         * rows match only when event id, identity check, specialities and event name all agree;
         * two null events count as equal ids.
         */
        private val ItemCallback = object : DiffUtil.ItemCallback<TeamNewsItem>() {
            override fun areItemsTheSame(oldItem: TeamNewsItem, newItem: TeamNewsItem): Boolean {
                return when {
                    oldItem is TeamNewsItem.LoadingItem && newItem is TeamNewsItem.LoadingItem ->
                        true
                    oldItem is TeamNewsItem.TeamItem && newItem is TeamNewsItem.TeamItem ->
                        oldItem.event?.id == newItem.event?.id &&
                                oldItem.team.checkIdentity(newItem.team) &&
                                oldItem.specialities == newItem.specialities &&
                                oldItem.eventName == newItem.eventName
                    oldItem is TeamNewsItem.UserItem && newItem is TeamNewsItem.UserItem ->
                        oldItem.event?.id == newItem.event?.id &&
                                oldItem.user.checkIdentity(newItem.user) &&
                                oldItem.specialities == newItem.specialities &&
                                oldItem.eventName == newItem.eventName
                    else -> false
                }
            }

            // Content equality relies on each item's equals, so a matched row is only rebound when
            // some compared property differs.
            override fun areContentsTheSame(
                oldItem: TeamNewsItem,
                newItem: TeamNewsItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * A single binder of each kind serves every view holder, so its click streams cover all rows
     * of that kind.
     */
    private val teamNewsBinder = TeamNewsBinder()
    private val personNewsBinder = PersonNewsBinder()
    /**
     * Assigned only in attachTo; reading it before that call throws.
     */
    private lateinit var layoutManager: LinearLayoutManager
    override val teamClicks: Observable<Long> = teamNewsBinder.teamClicks
    /**
     * A single subscription receives event clicks from both team and person rows.
     */
    override val eventClicks: Observable<Long> =
            teamNewsBinder.eventClicks.mergeWith(personNewsBinder.eventClicks)
    override val eventLinkClicks: Observable<Uri> =
            teamNewsBinder.eventLinkClicks.mergeWith(personNewsBinder.eventLinkClicks)
    override val userClicks: Observable<Long> = personNewsBinder.userClicks

    /**
     * Replaces the target's adapter and layout manager and adds a new decoration on each call, so
     * calling it twice on one RecyclerView stacks two decorations.
     */
    fun attachTo(target: RecyclerView) {
        target.context.let { context ->
            layoutManager = LinearLayoutManager(context)
            target.adapter = this
            target.layoutManager = layoutManager

            val offsetSmallPx = context.resources
                    .getDimensionPixelOffset(R.dimen.view_offset_small)
            val offsetSidePx = context.resources
                    .getDimensionPixelOffset(R.dimen.view_offset_side)

            // The side and small offsets come from dimension resources, and the lambda returns the
            // same value for every position.
            target.addItemDecoration(
                    DividerItemDecoration(
                            context,
                            0,
                            offsetSmallPx,
                            offsetSidePx,
                            0,
                            R.color.colorTransparent
                    ) {
                        // every position gets the same divider mode
                        3
                    }
            )

        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is TeamNewsItem.TeamItem -> VIEW_TYPE_TEAM
            is TeamNewsItem.UserItem -> VIEW_TYPE_PERSON
            // LoadingItem is a singleton object, so it is matched by value instead of with an is
            // check.
            TeamNewsItem.LoadingItem -> VIEW_TYPE_LOADING
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any value not produced by getItemViewType ends in IllegalStateException.
        return when (viewType) {
            VIEW_TYPE_TEAM -> createTeamViewHolder(parent)
            VIEW_TYPE_PERSON -> createPersonViewHolder(parent)
            VIEW_TYPE_LOADING -> createLoadingViewHolder(parent)
            else -> throw IllegalStateException()
        }
    }

    private fun createPersonViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            personNewsBinder.createViewHolder(parent)

    private fun createTeamViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            teamNewsBinder.createViewHolder(parent)

    private fun createLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.loading_item,
                        parent,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let { newsItem ->
            when (newsItem) {
                is TeamNewsItem.TeamItem ->
                    teamNewsBinder.bindViewHolder(holder, position, newsItem)
                is TeamNewsItem.UserItem ->
                    personNewsBinder.bindViewHolder(holder, position, newsItem)
                // The loading row carries no data, so there is nothing to bind.
                TeamNewsItem.LoadingItem -> {
                }
            }
        }
    }

    fun setItems(
            items: ImmutableList<TeamNewsItem>,
            loadPage: Boolean,
            commitCallback: () -> Unit = {}
    ) {
        // ImmutableList.add returns a new list and leaves items unchanged; for example, three news
        // items with loadPage true become four, with the loading marker last.
        val newItems = if (loadPage) {
            items.add(TeamNewsItem.LoadingItem)
        } else {
            items
        }
        // ListAdapter calls the commit callback once the new list is applied, so code in
        // commitCallback sees the updated positions.
        submitList(newItems) {
            commitCallback()
        }
    }

    /**
     * A holder with no fields, used only for the loading row.
     */
    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
