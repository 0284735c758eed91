/*
 * Builds and fills one row of an organization's rating list. The row shows the author's name and
 * the creation time, the comment text when it may be shown, and five star icons for the rate.
 * createViewHolder only inflates the layout. bindViewHolder sets every view on each call, because
 * RecyclerView reuses rows and any view left unset would keep what an earlier item wrote.
 */
package ru.norvolin.iac.rate.organization.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat

import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.domain.entity.OrganizationRate

class RateOrganizationBinder : ViewHolderBinder<RecyclerView.ViewHolder, OrganizationRate> {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.organization_rate__list_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: OrganizationRate) {
        val view = holder.itemView
        val context = view.context

        // The head reads as the user name, a comma, then a two-digit day, month and year and a
        // 24-hour time. A new SimpleDateFormat is built on each bind and uses the default locale
        // and time zone.
        view.findViewById<TextView>(R.id.rateHead).text = "${item.user.name}, ${
            SimpleDateFormat(
                "dd.MM.yy, HH:mm"
            ).format(
                item.createdAt
            )
        }"
        // The body shows only for a comment that is both not deleted and published. In every other
        // case it is hidden, so a reused row cannot show the text of an earlier rate.
        if (item.comment.isDeleted.not() && item.comment.isPublished) {
            view.findViewById<TextView>(R.id.rateBody).text = item.comment.visibleText
            view.findViewById<TextView>(R.id.rateBody).isVisible = true
        } else {
            view.findViewById<TextView>(R.id.rateBody).isVisible = false
        }

        // Star n is off when the rate is below n and on otherwise. A rate of 3 turns off star4 and
        // star5. Each star is set, since a recycled row may hold another rate's stars.
        if (item.rate < 1) {
            view.findViewById<ImageView>(R.id.star1).setImageResource(R.drawable.ic_star_off)
        } else {
            view.findViewById<ImageView>(R.id.star1).setImageResource(R.drawable.ic_star)
        }
        if (item.rate < 2) {
            view.findViewById<ImageView>(R.id.star2).setImageResource(R.drawable.ic_star_off)
        } else {
            view.findViewById<ImageView>(R.id.star2).setImageResource(R.drawable.ic_star)
        }
        if (item.rate < 3) {
            view.findViewById<ImageView>(R.id.star3).setImageResource(R.drawable.ic_star_off)
        } else {
            view.findViewById<ImageView>(R.id.star3).setImageResource(R.drawable.ic_star)
        }
        if (item.rate < 4) {
            view.findViewById<ImageView>(R.id.star4).setImageResource(R.drawable.ic_star_off)
        } else {
            view.findViewById<ImageView>(R.id.star4).setImageResource(R.drawable.ic_star)
        }
        if (item.rate < 5) {
            view.findViewById<ImageView>(R.id.star5).setImageResource(R.drawable.ic_star_off)
        } else {
            view.findViewById<ImageView>(R.id.star5).setImageResource(R.drawable.ic_star)
        }

        // Stores the bound OrganizationRate on the row so code holding only the view can get the
        // item back.
        holder.itemView.setTag(R.id.tag_view_item, item)
    }
}
