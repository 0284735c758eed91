/*
 * Creates and fills list rows for organisations and publishes row clicks as id events.
 * createViewHolder inflates a row and attaches one click listener per holder. bindViewHolder fills
 * the text and image views and stores the item as a view tag. The listener reads that tag when the
 * click happens, so a recycled holder reports the item it was last bound to. Clicks are sent out
 * through a subject that is exposed in hidden form.
 */
package ru.norvolin.iac.organisation.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.organisations__item.view.*
import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.organisation.binder.model.Organisation

class OrganisationsBinder : ViewHolderBinder<RecyclerView.ViewHolder, Organisation> {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private val organisationClicksSubject = PublishSubject.create<OrganisationIdArgs>()

    /**
     * hide() stops callers from casting back to the subject and pushing their own events.
     */
    val organisationClicks: Observable<OrganisationIdArgs> = organisationClicksSubject.hide()


    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.organisations__item, parent, false)
        )
        // The bound item is stored as a view tag, so the click handler reads the current item from it
        holder.itemView.clicks().subscribe {
            val tag = holder.itemView.getTag(R.id.tag_view_item)
            // Before the first bind the tag is unset, so a click at that point emits nothing.
            if (tag is Organisation) {
                organisationClicksSubject.onNext(OrganisationIdArgs(tag.id))
            }
        }
        return holder
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Organisation) {
        with(holder.itemView) {
            typeView.text =
                    item.studyAreaType

            userNameView.text =
                    item.name

            descriptionView.text =
                    item.fullName

            // Rounds to one decimal, so 4.27 shows as "4.3". The device's default locale is used,
            // so the separator may be a comma.
            rateView.text =
                    String.format("%.1f", item.averageRate)

            rateIconView.setImageResource(R.drawable.ic_hand_rate)

            Glide.with(context)
                    .load(item.logo)
                    .centerCrop()
                    .placeholder(R.drawable.ic_organization_list_placegolder)
                    .into(iconViewImage)
        }

        holder.itemView.setTag(R.id.tag_view_item, item)
    }
}
