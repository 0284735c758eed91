/*
 * Shows a single vacancy's details as a vertical list of up to four sections: general info,
 * description, address and duties. A caller first calls attachTo to install the adapter, layout
 * manager and dividers on a RecyclerView, then calls setItems to build the section list and submit
 * it for diffing. Each view holder subscribes to its own clicks once, when it is created. At click
 * time it looks up the item at its current adapter position and pushes arguments into a private
 * subject. Callers observe those events through the public hidden streams.
 */
package ru.norvolin.iac.vacancy.details

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.VacancyDetails
import ru.norvolin.iac.core.domain.value.LatLng
import ru.norvolin.iac.core.utils.FormatUtils
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.core.view.setHtmlText
import ru.norvolin.iac.vacancy.details.model.Item
import ru.norvolin.iac.vacancy.details.model.Item.AddressItem
import ru.norvolin.iac.vacancy.details.model.Item.DutiesItem
import ru.norvolin.iac.vacancy.details.model.Item.GeneralInfoItem
import ru.norvolin.iac.vacancy.details.model.Item.VacancyDescriptionItem
import ru.norvolin.iac.vacancy.details.model.OrganisationIdArgs
import ru.norvolin.iac.vacancy.details.model.VacancyAddressArgs
import ru.norvolin.iac.vacancy.details.model.VacancyIdArgs

/**
 * The list differ decides how sections change between submissions. AnkoLogger is mixed in, but no
 * logging call appears in this adapter.
 */
internal class VacancyDetailsAdapter :
    ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback),
    AnkoLogger {

    /**
     * Sets the adapter, a linear layout manager and one divider decoration. Calling it twice on
     * the same RecyclerView would stack a second decoration.
     */
    fun attachTo(target: RecyclerView) {
        target.adapter = this
        with(target.context) {
            target.layoutManager = LinearLayoutManager(this)
            // The selector is asked per position and answers 0 for a duties row and 8 for every
            // other row. For example, with four sections, position 3 gives 0 and positions 0 to 2
            // give 8.
            target.addItemDecoration(
                DividerItemDecoration(
                    context = this,
                    paddingTop = 0,
                    offset = 0,
                    marginDivider = 0,
                    separatorHeight = resources.getDimensionPixelOffset(R.dimen.separator_height),
                    separatorColor = R.color.colorStroke,
                    selectFlagAction = { position ->
                        if (getItemViewType(position) == VIEW_TYPE_DUTIES) {
                            0
                        } else {
                            8
                        }
                    }
                ))
        }
    }

    /**
     * Each subject is hidden before exposure, so observers can listen but cannot push events.
     * Events are delivered only to subscribers that are present when the click happens.
     */
    private val additionalInfoClickSubject = PublishSubject.create<OrganisationIdArgs>()
    val additionalInfoClicks = additionalInfoClickSubject.hide()

    private val addressClickSubject = PublishSubject.create<VacancyAddressArgs>()
    val addressClicks = addressClickSubject.hide()

    private val similarVacanciesClickSubject = PublishSubject.create<VacancyIdArgs>()
    val similarVacanciesClicks = similarVacanciesClickSubject.hide()

    /**
     * The view type comes from the item itself, so setItems must store the same constants that
     * onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.viewType
    }

    /**
     * Any view type outside the four constants fails immediately instead of producing a blank row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_GENERAL_INFO -> createGeneralInfoItemViewHolder(parent)
        VIEW_TYPE_VACANCY_DESCRIPTION -> createVacancyDescriptionItemViewHolder(parent)
        VIEW_TYPE_ADDRESS -> createAddressItemViewHolder(parent)
        VIEW_TYPE_DUTIES -> createDutiesItemViewHolder(parent)
        else -> throw IllegalStateException("Illegal view type")
    }

    /**
     * The organisation click is wired once here rather than in bind. This means a recycled holder
     * never stacks extra subscriptions.
     */
    private fun createGeneralInfoItemViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.vacancy__details__general_info__item,
                parent,
                false
            )

        val holder = ViewHolder(view)

        return holder.apply {
            // The item is resolved at click time, not at bind time. getOrNull returns null for a
            // missing position such as -1, and the safe cast ignores a position that now holds
            // another section. The event fires only when the organisation has an id.
            itemView.findViewById<LinearLayout>(R.id.organisationContainer)
                .clicks()
                .subscribe {
                    (currentList.getOrNull(adapterPosition) as? GeneralInfoItem)
                        ?.organisation
                        ?.id
                        ?.let {
                            additionalInfoClickSubject.onNext(
                                OrganisationIdArgs(it)
                            )
                        }
                }
        }
    }

    private fun createAddressItemViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.vacancy__details__address__item,
                parent,
                false
            )

        val holder = ViewHolder(view)

        return holder.apply {
            // The whole row is clickable, but an event is emitted only for an address item whose
            // latitude and longitude are both present.
            itemView
                .clicks()
                .subscribe {
                    (currentList.getOrNull(adapterPosition) as? AddressItem)
                        ?.address
                        ?.let { address ->

                            val latitude = address.latitude
                            val longitude = address.longitude

                            // If either coordinate is null the click is dropped silently. The
                            // place text is sent as it is, even though setItems has already
                            // required it to be non-null.
                            if (latitude != null && longitude != null) {
                                addressClickSubject.onNext(
                                    VacancyAddressArgs(
                                        location = LatLng(
                                            latitude = latitude,
                                            longitude = longitude
                                        ),
                                        place = address.address
                                    )
                                )
                            }
                        }
                }
        }
    }

    private fun createDutiesItemViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.vacancy__details__duties__item,
                parent,
                false
            )
        val holder = ViewHolder(view)

        holder.apply {
            itemView.apply {
                // The movement method is set once per holder, so links in the duties text stay
                // clickable across every later bind.
                findViewById<TextView>(R.id.vacancyDutiesView)
                    .apply {
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                // The similar-vacancies event carries the duties item's vacancyId, which setItems
                // copies from the vacancy's own id.
                findViewById<Button>(R.id.showSimilarVacanciesButton)
                    .clicks()
                    .subscribe {
                        (currentList.getOrNull(adapterPosition) as? DutiesItem)
                            ?.let {
                                similarVacanciesClickSubject.onNext(
                                    VacancyIdArgs(it.vacancyId)
                                )
                            }
                    }
            }
        }

        return holder
    }

    /**
     * The description section has no clickable parts, so its holder needs no wiring.
     */
    private fun createVacancyDescriptionItemViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.vacancy__details__vacancy_description__item,
                parent,
                false
            )

        return ViewHolder(view)
    }

    /**
     * Dispatches on the item's runtime class rather than the view type. An item of any other class
     * leaves the holder unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is GeneralInfoItem -> bindGeneralInfoViewHolder(holder, item)
            is VacancyDescriptionItem -> bingVacancyDescriptionViewHolder(holder, item)
            is AddressItem -> bindAddressViewHolder(holder, item)
            is DutiesItem -> bindDutiesViewHolder(holder, item)
        }
    }

    private fun bingVacancyDescriptionViewHolder(
        holder: RecyclerView.ViewHolder,
        item: VacancyDescriptionItem
    ) {
        holder.itemView.apply {

            findViewById<TextView>(R.id.vacancyType).apply {
                text = item.employmentType.name
            }

            findViewById<TextView>(R.id.employmentSchedule).apply {
                // Assumes the schedule list has at least one entry. Only the first entry's name is
                // displayed.
                text = item.schedule[0].name
            }

            findViewById<TextView>(R.id.educationLevelView).apply {
                text = item.educationLevel.name
            }

        }
    }

    private fun bindGeneralInfoViewHolder(
        holder: RecyclerView.ViewHolder,
        item: GeneralInfoItem
    ) {
        with(holder.itemView) {
            with(context){

                // date
                findViewById<TextView>(R.id.vacancyDate).apply {
                    // The relative date text comes entirely from FormatUtils and depends on the
                    // item's updatedAt value.
                    text = FormatUtils.formatRelativeDate(item.date)
                }

                // title
                findViewById<TextView>(R.id.vacancyTitle).apply {
                    text = item.name
                }

                val salaryFrom = item.salaryFrom
                val salaryTo = item.salaryToUp

                // Both salary bounds must be null to show the not-found text. For example, from =
                // 50000 and to = null still takes the formatted branch. The tax label's visibility
                // is set in both branches because holders are reused between binds.
                if (salaryFrom == null && salaryTo == null) {
                    // salary
                    findViewById<TextView>(R.id.vacancySalaryTax).apply {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.vacancySalary).apply {
                        setText(R.string.vacancy_salary_not_found)
                    }
                } else {
                    findViewById<TextView>(R.id.vacancySalary).apply {
                        text = FormatUtils.formatVacancySalary(
                            context = context,
                            salaryFrom = salaryFrom,
                            salaryToUp = salaryTo
                        )
                    }
                    // beforeTax selects between the two string resources, and the label is made
                    // visible again after a possible earlier GONE.
                    findViewById<TextView>(R.id.vacancySalaryTax).apply {
                        text = if (item.beforeTax) {
                            getString(R.string.vacancy__details__before_tax)
                        } else {
                            getString(R.string.vacancy__details__after_tax)
                        }

                        visibility = View.VISIBLE
                    }
                }

                val organisation = item.organisation

                // organisation
                findViewById<TextView>(R.id.vacancyOrganisation).apply {
                    text = organisation.name
                }

                // more organisation info
                findViewById<TextView>(R.id.vacancyOrganisationMoreInfo).apply {
                    // The more-info label is shown under the same condition the click handler
                    // checks, a non-null organisation id. A visible hint therefore always leads to
                    // an event.
                    visibility =
                        if (organisation.id != null) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }

            }
        }
    }

    private fun bindAddressViewHolder(holder: RecyclerView.ViewHolder, item: AddressItem) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.vacancyAddress).apply {
                text = item.address.address
            }
        }
    }

    private fun bindDutiesViewHolder(holder: RecyclerView.ViewHolder, item: DutiesItem) {
        holder.itemView.apply {
            val title = findViewById<TextView>(R.id.vacancyDutiesTitleView)
            val duties = findViewById<TextView>(R.id.vacancyDutiesView)

            val dutiesText = item.duties

            // An empty duties string hides both the title and the body. A non-empty one restores
            // both, again because recycled holders keep their previous visibility.
            if (dutiesText.isNotEmpty()) {
                title.visibility = View.VISIBLE
                duties.visibility = View.VISIBLE
                duties.setHtmlText(dutiesText)
            } else {
                title.visibility = View.GONE
                duties.visibility = View.GONE
            }

            findViewById<Button>(R.id.showSimilarVacanciesButton).apply {
                val hasSameVacancies = item.hasSameVacancies
                // The button's visibility follows hasSameVacancies on every bind, so a reused
                // holder cannot keep a stale state.
                visibility = if (hasSameVacancies) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    /**
     * Sections are added in a fixed order: general info, description, an optional address, then
     * duties. For example, a vacancy with a null address text yields three items, with duties at
     * position 2.
     */
    fun setItems(vacancyDetails: VacancyDetails) {
        submitList(
            mutableListOf<Item>()
                .apply {
                    add(
                        element = Item.GeneralInfoItem(
                            viewType = VIEW_TYPE_GENERAL_INFO,
                            name = vacancyDetails.name,
                            organisation = vacancyDetails.organisation,
                            salaryFrom = vacancyDetails.salaryFrom,
                            salaryToUp = vacancyDetails.salaryToUp,
                            beforeTax = vacancyDetails.beforeTax,
                            date = vacancyDetails.updatedAt
                        )
                    )

                    add(
                        element = Item.VacancyDescriptionItem(
                            viewType = VIEW_TYPE_VACANCY_DESCRIPTION,
                            employmentType = vacancyDetails.employmentType,
                            schedule = vacancyDetails.schedule,
                            educationLevel = vacancyDetails.educationLevel
                        )
                    )

                    // The address section is added only when the address text is non-null.
                    // Coordinates are not checked here, so a row can exist whose clicks emit
                    // nothing.
                    vacancyDetails.address.let {
                        if (it.address != null) {
                            add(
                                element = Item.AddressItem(
                                    viewType = VIEW_TYPE_ADDRESS,
                                    address = it
                                )
                            )
                        }
                    }

                    add(
                        element = Item.DutiesItem(
                            viewType = VIEW_TYPE_DUTIES,
                            vacancyId = vacancyDetails.id,
                            duties = vacancyDetails.description,
                            hasSameVacancies = vacancyDetails.hasSameVacancies
                        )
                    )
                }
        )
    }

    /**
     * These values double as section identities in the diff callback, so each must stay unique.
     */
    companion object {

        private const val VIEW_TYPE_GENERAL_INFO = 0
        private const val VIEW_TYPE_VACANCY_DESCRIPTION = 1
        private const val VIEW_TYPE_ADDRESS = 2
        private const val VIEW_TYPE_DUTIES = 3
    }

    /**
     * Holds no view references, so each bind looks its views up again through findViewById.
     */
    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Every view type appears at most once in a submitted list, so the view type alone identifies
     * a section across submissions.
     */
    private object ItemCallback : DiffUtil.ItemCallback<Item>() {

        /**
         * For example, if the new list drops the address section, the differ reports one removal
         * and matches the remaining sections by type.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item) =
            oldItem.viewType == newItem.viewType

        /**
         * Relies on Item's equals. A section rebinds only when the comparison reports a
         * difference.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item) =
            oldItem == newItem
    }

}
