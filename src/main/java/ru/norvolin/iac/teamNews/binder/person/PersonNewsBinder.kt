/*
 * Binds user news items to a list row and turns taps on the row into id or Uri events on three
 * streams. createViewHolder inflates the row and subscribes its click handlers once per holder.
 * bindViewHolder fills the text and avatar, then stores the item in the view tag. The handlers
 * read the item back from that tag when tapped, so a tap always reports the item bound most
 * recently, and bindViewHolder must run before the first tap for the cast to succeed.
 */
package ru.norvolin.iac.teamNews.binder.person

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
import ru.norvolin.iac.core.utils.FormatUtils
import ru.norvolin.iac.teamNews.binder.model.TeamNewsItem

class PersonNewsBinder : ViewHolderBinder<RecyclerView.ViewHolder, TeamNewsItem.UserItem> {

    /**
     * PublishSubject passes taps only to current subscribers, so taps that happen before anyone
     * subscribes are lost. hide() exposes the stream as a plain Observable, so outside code cannot
     * emit into it.
     */
    private val eventClicksSubject: PublishSubject<Long> = PublishSubject.create()
    val eventClicks: Observable<Long> = eventClicksSubject.hide()

    private val eventLinkClicksSubject: PublishSubject<Uri> = PublishSubject.create()
    val eventLinkClicks: Observable<Uri> = eventLinkClicksSubject.hide()

    /**
     * Emits the bound user's id when the user block is tapped.
     */
    private val userClicksSubject: PublishSubject<Long> = PublishSubject.create()
    val userClicks: Observable<Long> = userClicksSubject.hide()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.teams__person_news_list_item, parent, false)
        val holder = ViewHolder(view)
        val itemView = holder.itemView

        val userView: ConstraintLayout = itemView.findViewById(R.id.pretenderView)
        // The subscription is made once per holder, not per bind. It holds no item of its own and
        // looks up the current one from the tag on each tap.
        userView.clicks()
            .subscribe {
                (itemView.getTag(R.id.tag_view_item) as TeamNewsItem.UserItem)
                    .let { item ->
                        userClicksSubject.onNext(item.user.id)
                    }
            }

        val eventNameView: TextView = itemView.findViewById(R.id.pretenderEventNameView)
        eventNameView.clicks()
            .subscribe {
                (itemView.getTag(R.id.tag_view_item) as TeamNewsItem.UserItem)
                    .let { item ->
                        val event = item.event
                        // The event takes precedence. An item with both an event and a link emits
                        // only event.id, and an item with neither emits nothing.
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
        item: TeamNewsItem.UserItem,
    ) {
        val itemView = holder.itemView
        val context = itemView.context
        val user = item.user

        val nameView: TextView = itemView.findViewById(R.id.pretenderNameView)
        nameView.text = FormatUtils.formatUserName(
            context,
            user.fio,
            user.id
        )

        val specialisationView: TextView =
            itemView.findViewById(R.id.pretenderSpecialisationView)
        // Speciality names are joined with a middle dot, so ["Backend", "QA"] becomes "Backend ·
        // QA". An empty list gives empty text.
        specialisationView.text =
            item.specialities.joinToString(" · ") { speciality -> speciality.name }

        val event = item.event
        val eventNameView: TextView = itemView.findViewById(R.id.pretenderEventNameView)
        // Shows the event object's name when the item has one, otherwise the item's own eventName
        // text.
        eventNameView.text = event?.name ?: item.eventName

        val imageView: ImageView = itemView.findViewById(R.id.pretenderImageView)
        // When the user has no photo url, the placeholder drawable is shown. circleCrop clips the
        // loaded image to a circle.
        GlideApp.with(context)
            .load(user.photo?.url)
            .placeholder(R.drawable.ic_team_image_placeholder)
            .circleCrop()
            .into(imageView)

        // The click handlers read the bound item back from this tag
        itemView.setTag(R.id.tag_view_item, item)
    }

    /**
     * Holds no view references, so bindViewHolder looks up each view by id on every bind.
     */
    private class ViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view)

}
