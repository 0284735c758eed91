/*
 * Shows a user's teams in a RecyclerView, with an optional loading row at the end. setItems wraps
 * the teams in Item rows and submits them, and ListAdapter diffs the new list against the old one
 * with ItemCallback. Each row's view type comes from its Item, so onCreateViewHolder inflates
 * either the team layout or the loading layout, and only team rows are bound. Clicks on team rows
 * emit the team id through userTeamClick. attachTo installs this adapter on a target list, along
 * with a vertical layout manager and a divider.
 */
package ru.norvolin.iac.user.teams.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.UserTeam
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration

class UserTeamsListAdapter: ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback) {

    companion object {
        const val VIEW_TYPE_USER_TEAM = 0
        const val VIEW_TYPE_LOADING = 1
    }

    private val userTeamClickSubject = PublishSubject.create<Long>()
    /**
     * hide() exposes the subject only as an Observable, so outside code cannot push ids into it.
     */
    val userTeamClick: Observable<Long> = userTeamClickSubject.hide()

    fun attachTo(target: RecyclerView) {
        target.apply {
            val ctx = context
            adapter = this@UserTeamsListAdapter
            layoutManager = LinearLayoutManager(ctx).apply { orientation = LinearLayoutManager.VERTICAL }
            // Both offsets read the same medium dimension, and the divider is drawn in a
            // transparent colour.
            val leftOffset = ctx.resources.getDimensionPixelOffset(R.dimen.view_offset_medium)
            val itemsNonDividerMargin = ctx.resources.getDimensionPixelOffset(R.dimen.view_offset_medium)
            addItemDecoration(
                DividerItemDecoration(
                    ctx,
                    0,
                    leftOffset,
                    itemsNonDividerMargin,
                    0,
                    R.color.colorTransparent
                ) { 3 }
            )
        }
    }

    /**
     * The type is read from the Item itself, so it must be one of the two constants or
     * onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    /**
     * Both layouts use the same holder class, and only the team holder gets a click handler.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserTeamViewHolder =
        when(viewType) {
            VIEW_TYPE_USER_TEAM -> createTeamItemViewHolder(parent)
            VIEW_TYPE_LOADING -> createLoadingViewHolder(parent)
            else -> throw IllegalStateException("Illegal view type")
        }

    private fun createTeamItemViewHolder(parent: ViewGroup): UserTeamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.profile__details__teams_item,
            parent,
            false
        )
        return UserTeamViewHolder(view).apply {
            // The item is looked up when the click happens, so a recycled holder reports its
            // current team. Clicks with NO_POSITION and clicks on non-team rows emit nothing.
            itemView.clicks().subscribe {
                (adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) } as? Item.TeamItem)
                    ?.run { userTeamClickSubject.onNext(team.id) }
            }
        }
    }

    private fun createLoadingViewHolder(parent: ViewGroup): UserTeamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.loading_item,
            parent,
            false
        )
        return UserTeamViewHolder(view)
    }

    /**
     * Loading rows have no branch, so they keep their inflated layout unchanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when(item) {
            is Item.TeamItem -> bindTeamViewHolder(holder, item)
        }
    }

    private fun bindTeamViewHolder(holder: RecyclerView.ViewHolder, item: Item.TeamItem) {
        holder.itemView.apply {
            val ctx = context
            val team = item.team
            findViewById<TextView>(R.id.teamNameView).text = team.name
            val participantCount = team.participantCount
            // getQuantityString picks the plural form for the count and also formats it in, so 1
            // and 5 participants can read differently.
            findViewById<TextView>(R.id.participantsCountView).text =
                ctx.resources.getQuantityString(
                    R.plurals.profile__details__team_participants_format,
                    participantCount,
                    participantCount
                )
            // With no logo, the url is null and Glide shows the placeholder, since no fallback or
            // error drawable is set.
            GlideApp.with(ctx)
                .load(team.logo?.url)
                .circleCrop()
                .placeholder(R.drawable.ic_team_image_placeholder)
                .into(findViewById<ImageView>(R.id.teamLogoView))
        }
    }

    /**
     * Each call rebuilds the whole row list. With isLoadPage true, a LoadingItem is appended, so 3
     * teams give 4 rows and the last one uses VIEW_TYPE_LOADING.
     */
    fun setItems(teams: ImmutableList<UserTeam>, isLoadPage: Boolean) {
        val items: ImmutableList<Item> = teams
            .map { Item.TeamItem(
                viewType = VIEW_TYPE_USER_TEAM,
                team = it
            ) }
            .toImmutableList()
        // ImmutableList.add returns a new list and leaves items unchanged.
        submitList(
            if(isLoadPage) items.add(Item.LoadingItem(VIEW_TYPE_LOADING)) else items
        )
    }

    inner class UserTeamViewHolder(view: View): RecyclerView.ViewHolder(view)

    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * Any two loading rows count as the same row, team rows match by team id, and rows of
         * different kinds never match.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem is Item.LoadingItem && newItem is Item.LoadingItem ||
                    oldItem is Item.TeamItem && newItem is Item.TeamItem &&
                    oldItem.team.id == newItem.team.id

        /**
         * Compares only id, name, logo and participant count. Name, logo and count are the fields
         * bindTeamViewHolder shows, so a change in any other UserTeam field does not rebind the
         * row.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem is Item.LoadingItem && newItem is Item.LoadingItem ||
                    oldItem is Item.TeamItem && newItem is Item.TeamItem &&
                    oldItem.team.id == newItem.team.id &&
                    oldItem.team.name == newItem.team.name &&
                    oldItem.team.logo == newItem.team.logo &&
                    oldItem.team.participantCount == newItem.team.participantCount
    }
}
