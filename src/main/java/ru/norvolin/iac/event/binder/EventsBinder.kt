/*
 * Creates and fills RecyclerView rows for Event items and reports row clicks as EventIdArgs. Each
 * holder gets one click subscription at creation. bindViewHolder fills the views and finally
 * stores the item in the view tag, and the click handler reads that tag. This lets a recycled
 * holder report whichever event it currently shows. Every optional view has its visibility set on
 * each bind, so recycled rows never keep an earlier item's state.
 */
package ru.norvolin.iac.event.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.events__item.view.*
import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.isNullOrEmpty
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.type.InteractiveEventStatus
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.utils.FormatUtils

class EventsBinder : ViewHolderBinder<RecyclerView.ViewHolder, Event> {

   private val eventClicksSubject = PublishSubject.create<EventIdArgs>()

   /**
    * hide() gives outside code a read-only stream, so only this binder can emit clicks.
    */
   val eventClicks: Observable<EventIdArgs> = eventClicksSubject.hide()

   override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
      val itemView = LayoutInflater.from(parent.context).inflate(R.layout.events__item, parent, false)
      val holder = ViewHolder(itemView)
      // The item is read from the tag at click time, not captured here, because the holder is
      // rebound to other items; a click before any bind finds no Event and emits nothing.
      holder.itemView
         .clicks()
         .subscribe {
            val item = holder.itemView.getTag(R.id.tag_view_item)
            if (item is Event) {
               val args = EventIdArgs(id = item.id, name = item.name)
               eventClicksSubject.onNext(args)
            }
         }
      return holder
   }

   override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Event) {
      val itemView = holder.itemView
      val context = itemView.context
      // Average rate rounded to one decimal place using the default locale's formatting.
      itemView.rateView.text = String.format("%.1f", item.averageRate)
      itemView.rateIconView.setImageResource(R.drawable.ic_hand_rate)
      itemView.titleView.text = item.name
      itemView.dataView.text = FormatUtils.formatDataRange(context, item.startDate, item.endDate)
      // Online events show a fixed localized label instead of the place.
      itemView.descriptionView.text = if (item.isOnline) context.getString(R.string.events_is_online) else item.place
      val imageUrl = item.image
      if (!imageUrl.isNullOrEmpty()) {
         itemView.imageView.visibility = View.VISIBLE
         GlideApp.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_image_placeholder)
            .into(itemView.imageView)
      } else {
         itemView.imageView.visibility = View.GONE
      }
      val interactionFormat = item.interactionFormat
      if (!interactionFormat.isNullOrEmpty()) {
         itemView.interactionFormatView.text = interactionFormat
         itemView.interactionFormatView.visibility = View.VISIBLE
      } else {
         itemView.interactionFormatView.visibility = View.GONE
      }
      val interactiveEventStatus = item.interactiveEventStatus
      val interactiveStatusDisplay = item.interactiveStatusDisplay
      // The status row needs hasInteractive to be exactly true, so null counts as false, plus a
      // non-null status and display text. Announced and open-application statuses use the start
      // view, while later stages use the end view.
      if (item.hasInteractive == true && interactiveEventStatus != null && interactiveStatusDisplay != null) {
         when (interactiveEventStatus) {
            InteractiveEventStatus.ANNOUNCED,
            InteractiveEventStatus.FILLING_APPLICATIONS -> {
               itemView.startInteractiveStatusView.visibility = View.VISIBLE
               itemView.endInteractiveStatusView.visibility = View.GONE
               itemView.startInteractiveStatusView.text = interactiveStatusDisplay
            }
            InteractiveEventStatus.FILLING_APPLICATIONS_DONE,
            InteractiveEventStatus.SUMMARIZING,
            InteractiveEventStatus.COMPLETED -> {
               itemView.startInteractiveStatusView.visibility = View.GONE
               itemView.endInteractiveStatusView.visibility = View.VISIBLE
               itemView.endInteractiveStatusView.text = interactiveStatusDisplay
            }
            else -> {
            }
         }
      } else {
         itemView.startInteractiveStatusView.visibility = View.GONE
         itemView.endInteractiveStatusView.visibility = View.GONE
      }
      // Set last, after all views are filled, so the click handler in createViewHolder always
      // resolves the item shown now.
      itemView.setTag(R.id.tag_view_item, item)
   }

   /**
    * Plain holder; rows reach their views through synthetic lookups on itemView.
    */
   class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
