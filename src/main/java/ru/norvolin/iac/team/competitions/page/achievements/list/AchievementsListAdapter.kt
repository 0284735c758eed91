/*
 * Turns AchievementsItem values into rows: TeamAchievement rows show a round logo coloured by
 * index, the event name and a nomination line with dates, and a LoadingItem row is appended by
 * setItems while a page loads. Lists go through ListAdapter's submitList and are diffed by
 * ItemCallback, which matches achievements by event id plus nomination name. Each created
 * achievement holder subscribes once to its achievementView clicks and publishes the current
 * item's event id to eventClicks.
 */
package ru.norvolin.iac.team.competitions.page.achievements.list

import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.subjects.PublishSubject

import java.text.DateFormat

import kotlinx.android.synthetic.main.competitions__page_achievement_list_item.view.*
import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.R
import ru.norvolin.iac.core.utils.AchievementUtils
import ru.norvolin.iac.team.competitions.page.achievements.list.model.AchievementsItem

/**
 * Shows a team's achievements, one competitions__page_achievement_list_item row each, with a
 * loading row last while a page loads. A row click publishes the achievement's event id.
 */
class AchievementsListAdapter : ListAdapter<AchievementsItem, RecyclerView.ViewHolder>(ItemCallback) {

    /**
     * Only this adapter pushes into the subject.
     */
    private val eventClicksSubject = PublishSubject.create<Long>()
    /**
     * hide() exposes the subject as a plain Observable, so subscribers cannot cast it back and
     * emit into it.
     */
    val eventClicks = eventClicksSubject.hide()

    /**
     * The adapter installs itself together with a vertical linear layout manager.
     */
    fun attachTo(target: RecyclerView) {
        target.adapter = this
        target.layoutManager = LinearLayoutManager(target.context)
    }

    /**
     * The when has no else branch, so it compiles only while these two cases cover every
     * AchievementsItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is AchievementsItem.TeamAchievement -> VIEW_TYPE_ACHIEVEMENT
            AchievementsItem.LoadingItem -> VIEW_TYPE_LOADING
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ACHIEVEMENT -> createAchievementViewHolder(parent)
            // The loading row reuses AchievementViewHolder with the loading_item layout and is
            // never bound.
            VIEW_TYPE_LOADING -> AchievementViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.loading_item, parent, false))
            else -> error("Unknown view type: $viewType")
        }
    }

    private fun createAchievementViewHolder(parent: ViewGroup): AchievementViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.competitions__page_achievement_list_item, parent, false)
        val holder = AchievementViewHolder(view)
        // The position is read at click time, because a recycled holder shows different items.
        holder.itemView.achievementView.clicks().subscribe {
            val position = holder.adapterPosition
            // NO_POSITION means the holder is being removed or is waiting for layout, so the click
            // is ignored.
            if (position == RecyclerView.NO_POSITION) return@subscribe
            val item = getItem(position)
            // The check guards against the position now holding the loading row.
            if (item is AchievementsItem.TeamAchievement) {
                eventClicksSubject.onNext(item.event.id)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        // Loading rows have nothing to bind.
        when (val item = getItem(position)) {
            is AchievementsItem.TeamAchievement -> bindAchievementViewHolder(holder, item)
            else -> {
            }
        }
    }

    private fun bindAchievementViewHolder(holder: RecyclerView.ViewHolder,
                                          item: AchievementsItem.TeamAchievement) {
        holder.itemView.run {
            val context = context
            // A new outline provider is set on each bind and traces an oval over the view's
            // current bounds, and clipToOutline crops the coloured background to that circle.
            achievementLogoView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
            achievementLogoView.clipToOutline = true
            // The colour follows the row's index in the list, not the achievement itself.
            achievementLogoView.setBackgroundResource(AchievementUtils.getColor(item.position))

            val event = item.event
            // A SHORT date format in the default locale is created for every bind.
            val format = DateFormat.getDateInstance(DateFormat.SHORT)
            val endDate = event.endDate
            achievementNameView.text = event.name
            // Example: a start of 1 March and an end of 3 March use the range format, while a null
            // end or an end equal to the start shows only the start date.
            achievementDescriptionView.text = context.getString(
                    R.string.profile__details__achievement_format,
                    item.nominationName,
                    if (endDate != null && event.startDate != endDate) {
                        context.getString(R.string.data_range_format,
                                format.format(event.startDate), format.format(endDate))
                    } else {
                        format.format(event.startDate)
                    }
            )
        }
    }

    fun setItems(items: ImmutableList<AchievementsItem>,
                 isLoadPage: Boolean) {
        // The loading row always sits last, after the real items.
        val newItems = if (isLoadPage) items.add(AchievementsItem.LoadingItem) else items
        // submitList runs the diff through ItemCallback on a background thread before the rows
        // update.
        submitList(newItems)
    }

    /**
     * The holder stores no state of its own; all binding is done in the adapter.
     */
    inner class AchievementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private object ItemCallback : DiffUtil.ItemCallback<AchievementsItem>() {
        /**
         * Identity is the event id together with the nomination name, so two nominations in the
         * same event count as separate rows.
         */
        override fun areItemsTheSame(oldItem: AchievementsItem,
                                     newItem: AchievementsItem): Boolean {
            return when {
                oldItem is AchievementsItem.LoadingItem && newItem is AchievementsItem.LoadingItem -> true
                oldItem is AchievementsItem.TeamAchievement && newItem is AchievementsItem.TeamAchievement ->
                    oldItem.event.id == newItem.event.id && oldItem.nominationName == newItem.nominationName
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: AchievementsItem,
                                        newItem: AchievementsItem): Boolean {
            // Contents are compared with equals, so any field that differs causes the row to be
            // rebound.
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * These ids tie getItemViewType to onCreateViewHolder, and any other value makes
         * onCreateViewHolder throw.
         */
        private const val VIEW_TYPE_ACHIEVEMENT = 0
        private const val VIEW_TYPE_LOADING = 1
    }
}
