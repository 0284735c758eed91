/*
 * Wraps each Achievement in an Item that carries its index, adds an Item.Loading when a page is
 * loading, and hands the list to ListAdapter for diffing. Rows bind a round logo coloured by
 * index, the event name and a nomination line with one date or a date range. Each achievement
 * holder subscribes once to its achievementView clicks, looks up the item at the holder's current
 * position and publishes that item's event id through eventClicks.
 */
package ru.norvolin.iac.user.achievements.list

import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.text.DateFormat

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.utils.AchievementUtils

/**
 * Shows a user's achievements, one profile__details__achievement_item row each, with a loading row
 * last while the next page loads. A row click publishes the achievement's event id.
 */
internal class UserAchievementsListAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback) {

    companion object {
        const val VIEW_TYPE_ACHIEVEMENT = 0
        /**
         * These constants link getItemViewType to onCreateViewHolder, and any other value throws.
         */
        const val VIEW_TYPE_LOADING = 1
    }

    private val eventClicksSubject = PublishSubject.create<Long>()
    /**
     * hide() keeps subscribers from emitting into the subject.
     */
    val eventClicks: Observable<Long> = eventClicksSubject.hide()

    fun attachTo(target: RecyclerView) {
        target.adapter = this
        target.layoutManager = LinearLayoutManager(target.context)
    }

    /**
     * There is no else branch, so this compiles only while the two cases cover every Item.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is Item.AchievementItem -> VIEW_TYPE_ACHIEVEMENT
            Item.Loading -> VIEW_TYPE_LOADING
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_ACHIEVEMENT -> createAchievementViewHolder(parent)
            // The loading holder is created from loading_item and is never bound.
            VIEW_TYPE_LOADING -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false)
            )
            else -> throw IllegalStateException("Illegal view type")
        }

    private fun createAchievementViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile__details__achievement_item, parent, false)
        return ViewHolder(view).apply {
            itemView.findViewById<LinearLayout>(R.id.achievementView).clicks().subscribe {
                (adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) } as? Item.AchievementItem)
                    ?.run { eventClicksSubject.onNext(achievement.event.id) }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Loading rows are left unbound.
        if (item is Item.AchievementItem) bindAchievementViewHolder(holder, item)
    }

    private fun bindAchievementViewHolder(holder: RecyclerView.ViewHolder, item: Item.AchievementItem) {
        holder.itemView.apply {
            val ctx = context
            findViewById<FrameLayout>(R.id.achievementLogoView).apply {
                // The outline is an oval over the view's current size, and clipToOutline crops the
                // background to it.
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setOval(0, 0, view.width, view.height)
                    }
                }
                clipToOutline = true
                // The colour comes from the row's index, not from the achievement.
                setBackgroundResource(AchievementUtils.getColor(item.position))
            }
            val achievement = item.achievement
            findViewById<TextView>(R.id.achievementNameView).text = achievement.event.name
            achievement.event.run {
                val format = DateFormat.getDateInstance(DateFormat.SHORT)
                // Example: a start of 1 March and an end of 3 March give the range format, while a
                // null end or an end equal to the start shows only the start date.
                findViewById<TextView>(R.id.achievementDescriptionView).text = ctx.getString(
                    R.string.profile__details__achievement_format,
                    achievement.nominationName,
                    if (endDate != null && startDate != endDate) {
                        ctx.getString(R.string.data_range_format, format.format(startDate), format.format(endDate))
                    } else {
                        format.format(startDate)
                    }
                )
            }
        }
    }

    fun setItems(achievements: ImmutableList<Achievement>, isLoadPage: Boolean) {
        // The position is the index in the new list, so a list of three gets positions 0, 1 and 2.
        val items = achievements.mapIndexed { index, achievement -> Item.AchievementItem(achievement, index) }
        // items + Item.Loading builds a new list with the loading row last.
        submitList(if (isLoadPage) items + Item.Loading else items)
    }

    /**
     * The holder stores nothing; all binding happens in the adapter.
     */
    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * The Loading object matches itself through ===, and achievements match by index alone.
         * Example: after a refresh where index 0 holds a different achievement, the row still
         * counts as the same item and areContentsTheSame decides whether it is rebound.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem === newItem ||
                    oldItem is Item.AchievementItem && newItem is Item.AchievementItem &&
                    oldItem.position == newItem.position

        /**
         * Contents are compared with equals, so any change, including a new index, causes the row
         * to be rebound.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem == newItem
    }
}
