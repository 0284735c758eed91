/*
 * Inflates a rating list row and binds an OrganizationRate to it: a header with the author's name
 * and creation time, the comment text or nothing, and five star icons. Each bind sets every one of
 * these views in both branches, because RecyclerView reuses rows across items. The bound rate is
 * kept as a tag on the row view.
 */
package ru.norvolin.iac.rate.event.binder

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import java.text.SimpleDateFormat

class RateEventBinder : ViewHolderBinder<RecyclerView.ViewHolder, OrganizationRate> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.organization_rate__list_item, parent, false)
        return ViewHolder(v)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: OrganizationRate) {
        with(holder.itemView) {
            val ctx = context
            // The header is the user name, a comma, then the date as two-digit day, month and year
            // plus 24-hour time. A new SimpleDateFormat is built on every bind, using the default
            // locale and time zone.
            findViewById<TextView>(R.id.rateHead).text =
                item.user.name + ", " + SimpleDateFormat("dd.MM.yy, HH:mm").format(item.createdAt)

            // The body is hidden when the comment is deleted or not published, and shown only when
            // both checks pass.
            if (item.comment.isDeleted || !item.comment.isPublished) {
                findViewById<TextView>(R.id.rateBody).visibility = GONE
            } else {
                // A recycled view may have been hidden by a previous item
                findViewById<TextView>(R.id.rateBody).visibility = VISIBLE
                findViewById<TextView>(R.id.rateBody).text = item.comment!!.visibleText
            }

            // Star n is off when rate is below n and on otherwise; e.g. rate 3 turns off stars 4
            // and 5. Each star is set, since a recycled row may hold another rate's stars.
            findViewById<ImageView>(R.id.star1).setImageResource(if (item.rate < 1) R.drawable.ic_star_off else R.drawable.ic_star)
            findViewById<ImageView>(R.id.star2).setImageResource(if (item.rate < 2) R.drawable.ic_star_off else R.drawable.ic_star)
            findViewById<ImageView>(R.id.star3).setImageResource(if (item.rate < 3) R.drawable.ic_star_off else R.drawable.ic_star)
            findViewById<ImageView>(R.id.star4).setImageResource(if (item.rate < 4) R.drawable.ic_star_off else R.drawable.ic_star)
            findViewById<ImageView>(R.id.star5).setImageResource(if (item.rate < 5) R.drawable.ic_star_off else R.drawable.ic_star)

            // The tag lets code that holds only the row view get back the OrganizationRate it
            // shows.
            holder.itemView.setTag(R.id.tag_view_item, item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
