/*
 * Inflates the review summary row layout and fills it from an EventDetail with a fixed title, the
 * average rate to one decimal place, and a rates count worded by Russian plural rules. The bound
 * EventDetail is also stored as a tag on the row view.
 */
package ru.norvolin.iac.rate.event.binder

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.domain.entity.EventDetail
import java.util.Locale

class EventDetailsBinder : ViewHolderBinder<RecyclerView.ViewHolder, EventDetail> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.organization__reviews__org_item, parent, false)
        return ViewHolder(v)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: EventDetail) {
        with(holder.itemView) {
            val ctx = context
            findViewById<TextView>(R.id.title).text = "Оценка мероприятия"
            // The %.1f pattern rounds to one decimal, so 4.25 shows as 4.3, and it uses the
            // default locale's decimal separator.
            findViewById<TextView>(R.id.commRating).text = String.format("%.1f", item.averageRate)

            val locale = Locale("ru")
            val config = Configuration(ctx.resources.configuration)
            config.setLocale(locale)

            // The count is passed twice: first to pick the plural form under the Russian locale
            // (21 takes the "one" form, 3 the "few" form), then as the format argument.
            findViewById<TextView>(R.id.ratesCount).text = ctx.createConfigurationContext(config).resources.getQuantityString(
                R.plurals.organization__rates__rates_count, item.ratesCount, item.ratesCount
            )
            holder.itemView.setTag(R.id.tag_view_item, item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
