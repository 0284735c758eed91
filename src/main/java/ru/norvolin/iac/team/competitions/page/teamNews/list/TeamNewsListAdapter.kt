/*
 * Shows team news as a vertical list of competition cards, optionally followed by one loading row.
 * Callers pass a list to setItems, which appends the loading row when asked and hands the result
 * to ListAdapter, where ItemCallback diffs it against the previous list. Each item picks its view
 * type, and only competition items are bound to views. Taps on a card are turned into either an
 * event id or a link, published on two separate streams. attachTo must be called once with the
 * target RecyclerView to install the adapter, layout manager and divider.
 */
package ru.norvolin.iac.team.competitions.page.teamNews.list

import android.content.Context
import android.net.Uri
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.competitions__page_competition_list_item.view.*
import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.Value
import ru.norvolin.iac.core.extensions.semibold
import ru.norvolin.iac.core.utils.FormatUtils
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.team.competitions.page.teamNews.list.model.TeamNewsItem

class TeamNewsListAdapter : ListAdapter<TeamNewsItem, RecyclerView.ViewHolder>(ItemCallback) {

    /**
     * Receives the id of a tapped card's event. hide() lets subscribers observe without being able
     * to push values.
     */
    private val eventClicksSubject = PublishSubject.create<Long>()
    val eventClicks = eventClicksSubject.hide()

    /**
     * Receives a tapped card's link, but only when that card has no event.
     */
    private val eventLinkClicksSubject = PublishSubject.create<Uri>()
    val eventLinkClicks = eventLinkClicksSubject.hide()

    /**
     * Installs this adapter, a vertical LinearLayoutManager and a transparent divider with a
     * medium left inset and a large right inset.
     */
    fun attachTo(target: RecyclerView) {
        val context = target.context

        target.adapter = this
        target.layoutManager = LinearLayoutManager(context)
        val leftOffset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_medium)
        val rightOffset = context.resources.getDimensionPixelOffset(R.dimen.view_offset_large)
        target.addItemDecoration(DividerItemDecoration(
                context,
                0, leftOffset, rightOffset, 0,
                R.color.colorTransparent
        ) { 3 })
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so every item must be either a CompetitionItem or the
        // LoadingItem.
        return when (getItem(position)) {
            is TeamNewsItem.CompetitionItem -> VIEW_TYPE_COMPETITION
            TeamNewsItem.LoadingItem -> VIEW_TYPE_LOADING
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the two constants throws IllegalStateException through error().
        return when (viewType) {
            VIEW_TYPE_COMPETITION -> createCompetitionViewHolder(parent)
            VIEW_TYPE_LOADING -> createLoadingViewHolder(parent)
            else -> error("Unknown view type: $viewType")
        }
    }

    private fun createCompetitionViewHolder(parent: ViewGroup): CompetitionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.competitions__page_competition_list_item, parent, false)
        val holder = CompetitionViewHolder(view)
        val eventCardContainer = holder.itemView.eventCardView
        // The click listener is attached once, when the holder is created, so it cannot capture an
        // item. It looks the item up through the holder's current position on each tap instead.
        eventCardContainer.clicks().subscribe {
            val position = holder.adapterPosition
            // The position is NO_POSITION while the holder is detached or its item is being
            // removed, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return@subscribe
            when (val item = getItem(position)) {
                is TeamNewsItem.CompetitionItem -> {
                    val event = item.event
                    val eventLink = item.eventLink

                    // An event wins over a link. If both are null, the tap emits nothing.
                    if (event != null) {
                        eventClicksSubject.onNext(event.id)
                    } else if (eventLink != null) {
                        eventLinkClicksSubject.onNext(eventLink)
                    }
                }
                else -> {
                }
            }
        }
        return holder
    }

    /**
     * Uses the same holder class, but with the loading layout and no click handling.
     * onBindViewHolder never binds it.
     */
    private fun createLoadingViewHolder(parent: ViewGroup): CompetitionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.loading_item, parent, false)
        return CompetitionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        when (val item = getItem(position)) {
            is TeamNewsItem.CompetitionItem -> bindCompetitionViewHolder(holder, item)
            else -> {
            }
        }
    }

    private fun bindCompetitionViewHolder(holder: RecyclerView.ViewHolder,
                                          item: TeamNewsItem.CompetitionItem) {
        holder.itemView.run {
            val context = context
            val competitionTypeView = competitionTypeView
            val competitionDatesView = competitionDatesView

            val event = item.event
            val interactionFormat = event?.interactionFormat

            // Every branch sets visibility explicitly because holders are recycled. Otherwise a
            // card without an event would keep the type and dates shown for an earlier item.
            if (event != null) {
                if (interactionFormat != null) {
                    competitionTypeView.isVisible = true
                    competitionTypeView.text = interactionFormat.name
                } else {
                    competitionTypeView.isVisible = false
                }
                competitionDatesView.isVisible = true
                competitionDatesView.text = FormatUtils.formatDataRange(context, event.startDate, event.endDate)
            } else {
                competitionTypeView.isVisible = false
                competitionDatesView.isVisible = false
            }

            // Without an event, the title falls back to the item's plain eventName.
            competitionTitleView.text = event?.name ?: item.eventName

            competitionVacanciesView.text = buildVacancies(item.specialities, context)
        }
    }

    /**
     * A prefix string, drawn in the primary text color and semibold, is followed by the names
     * joined with " · ". For example, specialities named A and B give prefix + "A · B". An empty
     * list gives only the styled prefix.
     */
    private fun buildVacancies(vacancies: ImmutableList<Value>, context: Context): CharSequence = buildSpannedString {
        val primaryColor = ContextCompat.getColor(context, R.color.colorTextPrimary)
        inSpans(ForegroundColorSpan(primaryColor), semibold()) {
            append(context.getString(R.string.competitions__vacancies_start))
        }
        append(vacancies.joinToString(" · ") { it.name })
    }


    fun setItems(items: ImmutableList<TeamNewsItem>,
                 isLoadPage: Boolean) {
        // add on the immutable list returns a new list with LoadingItem at the end, so the loading
        // row always comes last. The caller's list is left unchanged.
        val newItems = if (isLoadPage) items.add(TeamNewsItem.LoadingItem) else items
        submitList(newItems)
    }

    inner class CompetitionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private object ItemCallback : DiffUtil.ItemCallback<TeamNewsItem>() {
        /**
         * Two items count as the same row only if they are both the loading item, or both
         * competition items with equal event id, eventName, eventLink and specialities. A change
         * in any of these fields is therefore treated as a removal plus an insertion, not as an
         * update.
         */
        override fun areItemsTheSame(oldItem: TeamNewsItem,
                                     newItem: TeamNewsItem): Boolean {
            return when {
                oldItem is TeamNewsItem.LoadingItem && newItem is TeamNewsItem.LoadingItem -> true
                oldItem is TeamNewsItem.CompetitionItem && newItem is TeamNewsItem.CompetitionItem ->
                    oldItem.event?.id == newItem.event?.id && oldItem.eventName == newItem.eventName &&
                            oldItem.eventLink == newItem.eventLink &&
                            oldItem.specialities == newItem.specialities
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: TeamNewsItem,
                                        newItem: TeamNewsItem): Boolean {
            // Relies on equals of TeamNewsItem to decide whether a row that kept its identity
            // needs to be rebound.
            return oldItem == newItem
        }
    }

    companion object {
        private const val VIEW_TYPE_COMPETITION = 0
        private const val VIEW_TYPE_LOADING = 1
    }
}
