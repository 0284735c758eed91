/*
 * Binds team news items to a list row and turns taps into team id, event id or event link events
 * on three streams. createViewHolder inflates the row and subscribes the click handlers once per
 * holder. bindViewHolder fills the title, vacancy text, event name and logo, then puts the item in
 * the view tag. The handlers cast that tag back to a TeamItem at tap time, so the row must be
 * bound before a tap.
 */
package ru.norvolin.iac.teamNews.binder.team

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.teamNews.binder.model.TeamNewsItem

class TeamNewsBinder : ViewHolderBinder<RecyclerView.ViewHolder, TeamNewsItem.TeamItem> {

    private val teamClicksSubject: PublishSubject<Long> = PublishSubject.create()
    /**
     * Emits the bound team's id when the team block is tapped.
     */
    val teamClicks: Observable<Long> = teamClicksSubject.hide()

    private val eventClicksSubject: PublishSubject<Long> = PublishSubject.create()
    val eventClicks: Observable<Long> = eventClicksSubject.hide()

    private val eventLinkClicksSubject: PublishSubject<Uri> = PublishSubject.create()
    val eventLinkClicks: Observable<Uri> = eventLinkClicksSubject.hide()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.teams__team_news_item, parent, false)
        val holder = ViewHolder(view)
        val itemView = holder.itemView

        val teamView: ConstraintLayout = itemView.findViewById(R.id.teamView)
        // Subscribed once when the holder is created. Which team it reports depends on the tag
        // that bindViewHolder set most recently.
        teamView.clicks()
            .subscribe {
                (itemView.getTag(R.id.tag_view_item) as TeamNewsItem.TeamItem)
                    .let { item ->
                        teamClicksSubject.onNext(item.team.id)
                    }
            }

        val eventNameView: TextView = itemView.findViewById(R.id.teamEventNameView)
        eventNameView.clicks()
            .subscribe {
                (itemView.getTag(R.id.tag_view_item) as TeamNewsItem.TeamItem)
                    .let { item ->
                        val event = item.event
                        // A present event wins over the link. With neither, the tap is ignored and
                        // no stream emits.
                        val eventLink = item.eventLink
                        if (event != null) {
                            eventClicksSubject.onNext(event.id)
                        } else if (eventLink != null) {
                            eventLinkClicksSubject.onNext(eventLink)
                        }
                    }
            }

        return holder
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: TeamNewsItem.TeamItem,
    ) {
        val itemView = holder.itemView
        val context = itemView.context
        val team = item.team

        val titleView: TextView = itemView.findViewById(R.id.teamTitleView)
        titleView.text = team.name

        val vacancyView: TextView = itemView.findViewById(R.id.teamVacancyView)
        // The joined speciality names become the single argument of the vacancies format string.
        // For example, "Android · iOS" is inserted into that resource.
        vacancyView.text = context.getString(
            R.string.teams__vacancies_start,
            item.specialities.joinToString(" · ") { speciality -> speciality.name }
        )

        val event = item.event
        val eventNameView: TextView = itemView.findViewById(R.id.teamEventNameView)
        // Falls back to the item's plain eventName when there is no event object.
        eventNameView.text = event?.name ?: item.eventName

        val imageView: ImageView = itemView.findViewById(R.id.teamImageView)
        // A null logo url leaves the placeholder in place, and circleCrop rounds the loaded logo.
        GlideApp.with(context)
            .load(team.logo?.url)
            .placeholder(R.drawable.ic_team_image_placeholder)
            .circleCrop()
            .into(imageView)

        // The click handlers read the bound item back from this tag
        itemView.setTag(R.id.tag_view_item, item)
    }

    /**
     * Holds no view fields, so every bind repeats the findViewById lookups.
     */
    private class ViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view)

}
