/*
 * Builds and fills the header row of an organization's rating list: a fixed title, the average
 * rate to one decimal, and a count of rates with the plural form that matches it. createViewHolder
 * inflates the row layout. bindViewHolder writes each value into a view found by id and then tags
 * the row with the item it shows.
 */
package ru.norvolin.iac.rate.organization.binder

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.domain.entity.OrganisationDetails

class OrganizationDetailsBinder : ViewHolderBinder<RecyclerView.ViewHolder, OrganisationDetails> {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.organization__reviews__org_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: OrganisationDetails) {
        val view = holder.itemView
        val context = view.context

        view.findViewById<TextView>(R.id.title).text = "Оценка организации"
        // String.format uses the default locale, so the decimal separator follows the device; 4.26
        // shows as 4.3.
        view.findViewById<TextView>(R.id.commRating).text = "%.1f".format(item.averageRate)
        // Changing a copy with a Russian locale makes getQuantityString pick the Russian plural
        // form for counts such as 1, 2 and 5, whatever the device locale is, and leaves the
        // context's own configuration unchanged.
        val config = Configuration(context.resources.configuration).apply { setLocale(Locale("ru")) }
        val ratesCount = item.ratesCount
        view.findViewById<TextView>(R.id.ratesCount).text =
            context.createConfigurationContext(config).resources.getQuantityString(R.plurals.organization__rates__rates_count, ratesCount, ratesCount)

        // Other code can read the bound OrganisationDetails back from the row view through
        // tag_view_item.
        holder.itemView.setTag(R.id.tag_view_item, item)
    }

}
