/*
 * Turns one EventDetail into an ordered list of typed rows and shows them in a RecyclerView.
 * setItems builds the rows and submits them, ListAdapter diffs them through ItemCallback,
 * getItemViewType reads each row's stored viewType, onCreateViewHolder inflates the matching
 * layout and wires click streams, and onBindViewHolder fills the views. Click handlers are
 * attached once per holder and resolve their row when the click happens, then push arguments into
 * private PublishSubjects that callers observe through read-only Observables. attachTo installs
 * the adapter, a linear layout manager and the divider decoration on a RecyclerView.
 */
package ru.norvolin.iac.event.details.list

import android.content.res.Configuration
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Locale

import org.jetbrains.anko.AnkoLogger

import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.domain.entity.Value
import ru.norvolin.iac.core.domain.type.InteractiveEventStatus
import ru.norvolin.iac.core.domain.value.LatLng
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.core.view.setHtmlText
import ru.norvolin.iac.event.details.args.EventDetailsAdditionalIfoArgs
import ru.norvolin.iac.event.details.args.EventDetailsMapArgs
import ru.norvolin.iac.event.details.args.EventRatesArgs
import ru.norvolin.iac.event.details.args.OrganisationArgs

/**
 * Rows are identified by their viewType integer alone, so each item built in setItems must carry
 * the constant whose layout and binder match its class, or the wrong layout is inflated for it.
 */
@Suppress("UNCHECKED_CAST")
class EventDetailsAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback), AnkoLogger {

    /**
     * Each constant selects one layout in onCreateViewHolder; setItems adds every type at most
     * once except VIEW_TYPE_SPACER, which it adds twice, and ItemCallback depends on that.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_GENERAL_INFO = 1
        private const val VIEW_TYPE_ORGANIZER = 2
        private const val VIEW_TYPE_ADDITIONAL_INFO = 3
        private const val VIEW_TYPE_LOCATION = 4
        private const val VIEW_TYPE_SIMILAR_EVENTS = 5
        private const val VIEW_TYPE_MAP = 6
        private const val VIEW_TYPE_TARGET_AUDIENCES = 7
        private const val VIEW_TYPE_INTERACTIVE_STATUS = 8
        private const val VIEW_TYPE_VISITORS_REGISTRATION_QR = 9
        private const val VIEW_TYPE_RATE = 10
        private const val VIEW_TYPE_DOBRO_LINK = 11
        private const val VIEW_TYPE_SPACER = 12
        private const val VIEW_TYPE_DOBRO_ORGANIZER = 13
    }

    /**
     * Each stream pairs a private PublishSubject with a hide() view so subscribers cannot emit
     * into it; a PublishSubject delivers only to observers subscribed at emission time, so clicks
     * before anyone subscribes are dropped.
     */
    private val mapButtonClicksSubject = PublishSubject.create<EventDetailsMapArgs>()
    val mapButtonClicks: Observable<EventDetailsMapArgs> = mapButtonClicksSubject.hide()

    private val additionalInfoClicksSubject = PublishSubject.create<EventDetailsAdditionalIfoArgs>()
    val additionalInfoClicks: Observable<EventDetailsAdditionalIfoArgs> = additionalInfoClicksSubject.hide()

    /**
     * Carries the id of the event being shown, taken from SimilarEventsItem, not the id of any
     * similar event.
     */
    private val similarEventsClicksSubject = PublishSubject.create<Long>()
    val similarEventsClicks: Observable<Long> = similarEventsClicksSubject.hide()

    private val dobroLinksClicksSubject = PublishSubject.create<String>()
    val dobroLinksClicks: Observable<String> = dobroLinksClicksSubject.hide()

    /**
     * Carries the id of the event held in the QR registration row.
     */
    private val registerVisitorQrEventClicksSubject = PublishSubject.create<Long>()
    val registerVisitorQrEventEventsClicks: Observable<Long> = registerVisitorQrEventClicksSubject.hide()

    private val organisationClicksSubject = PublishSubject.create<OrganisationArgs>()
    val organisationClicks: Observable<OrganisationArgs> = organisationClicksSubject.hide()

    private val ratesClicksSubject = PublishSubject.create<EventRatesArgs>()
    val ratesClicks: Observable<EventRatesArgs> = ratesClicksSubject.hide()

    /**
     * Replaces any adapter and layout manager already set on the target and adds a divider
     * decoration; calling it twice on the same view stacks a second decoration.
     */
    fun attachTo(target: RecyclerView) {
        target.adapter = this
        val context = target.context
        val linearLayoutManager = LinearLayoutManager(context)
        target.layoutManager = linearLayoutManager

        val separatorHeight = context.resources.getDimensionPixelOffset(R.dimen.separator_height)

        // The decoration calls this per position, so it always reads the current list: header,
        // additional-info, location and rate rows get the flag value 4 and every other row gets 0.
        val dividerFlags:(itemPosition: Int) -> Int = { itemPosition ->
            when (getItemViewType(itemPosition)) {
                VIEW_TYPE_HEADER,
                VIEW_TYPE_ADDITIONAL_INFO,
                VIEW_TYPE_LOCATION,
                VIEW_TYPE_RATE-> 4
                else -> 0
            }
        }
        target.addItemDecoration(
            DividerItemDecoration(context, 0, 0, 0, separatorHeight, R.color.colorStroke, dividerFlags)
        )
    }

    /**
     * Delegates to the item, so the type constants and the item classes must agree for
     * onCreateViewHolder to pick the right layout.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    /**
     * Any view type without a branch here throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_HEADER -> createHeaderListItemViewHolder(parent)
            VIEW_TYPE_GENERAL_INFO -> createGeneralInfoItemViewHolder(parent)
            VIEW_TYPE_ORGANIZER -> createOrganizerItemViewHolder(parent)
            VIEW_TYPE_ADDITIONAL_INFO -> createAdditionalInfoItemViewHolder(parent)
            VIEW_TYPE_LOCATION -> createLocationItemViewHolder(parent)
            VIEW_TYPE_SIMILAR_EVENTS -> createSimilarEventsItemViewHolder(parent)
            VIEW_TYPE_MAP -> createMapViewHolder(parent)
            // Target audiences and interactive status share one title-and-description layout;
            // their different view types still keep their holders in separate recycle pools.
            VIEW_TYPE_TARGET_AUDIENCES, VIEW_TYPE_INTERACTIVE_STATUS -> createInfoViewHolder(parent)
            VIEW_TYPE_VISITORS_REGISTRATION_QR -> createQrVisitRegistrationItemViewHolder(parent)
            VIEW_TYPE_RATE -> createRateViewHolder(parent)
            VIEW_TYPE_DOBRO_LINK -> createDobroLinkViewHolder(parent)
            VIEW_TYPE_SPACER -> createSpacerViewHolder(parent)
            VIEW_TYPE_DOBRO_ORGANIZER -> createDobroOrganizerItemViewHolder(parent)
            else -> throw IllegalStateException("Illegal view type")
        }

    private fun createInfoViewHolder(parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.event__details__info_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * The map row is never bound in onBindViewHolder; its button reads coordinates and place from
     * the item when clicked.
     */
    private fun createMapViewHolder(parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.event__details_map_item, parent, false)
        val viewHolder = ViewHolder(view)

        viewHolder.itemView.findViewById<Button>(R.id.mapButton)
            .clicks()
            .subscribe {
                // adapterPosition is NO_POSITION while the row is being removed or updates are
                // pending, and such clicks are ignored; the item is looked up at click time
                // because this holder is rebound to other positions over its life.
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return@subscribe
                (getItem(viewHolder.adapterPosition) as? Item.MapItem)
                    ?.let { EventDetailsMapArgs(LatLng(it.latitude, it.longitude), it.place) }
                    ?.let(mapButtonClicksSubject::onNext)
            }
        return viewHolder
    }

    private fun createHeaderListItemViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.event__details__organizers_title_item,
                parent,
                false
            )
        )

    private fun createGeneralInfoItemViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event__details__general_info_item, parent, false)
        return ViewHolder(view)
    }

    private fun createAdditionalInfoItemViewHolder(parent: ViewGroup) : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event__details__additional_information_item, parent, false)
        val viewHolder = ViewHolder(view)

        viewHolder.itemView.findViewById<Button>(R.id.showInfoButton)
            .clicks()
            .subscribe {
            // Unlike the other handlers, this reads the row from the tag set in
            // bindAdditionalInfoViewHolder rather than from the adapter position, so it always
            // matches the last bind; a missing or foreign tag emits nothing.
            viewHolder.itemView.findViewById<Button>(R.id.showInfoButton).getTag(R.id.tag_view_item).let {
                    when (it) {
                    is Item.AdditionalInfoItem ->
                        EventDetailsAdditionalIfoArgs(
                            it.eventName, it.additionalInfo
                        ).also(additionalInfoClicksSubject::onNext)
                    else -> Unit
                }
            }
        }

        return viewHolder
    }

    private fun createLocationItemViewHolder(parent: ViewGroup) : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event__details__location_item, parent, false)
        return ViewHolder(view)
    }

    private fun createSimilarEventsItemViewHolder(parent: ViewGroup) : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event__details__similar_events_item, parent, false)
        val viewHolder = ViewHolder(view)

        viewHolder.itemView.findViewById<MaterialCardView>(R.id.showSimilarEventsButton)
            .clicks()
            .subscribe {
                // The cast below is unchecked and relies on this holder existing only for
                // VIEW_TYPE_SIMILAR_EVENTS rows, which setItems always builds as
                // SimilarEventsItem.
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@subscribe
                (getItem(position) as Item.SimilarEventsItem).id
                    .let(similarEventsClicksSubject::onNext)

            }
        return viewHolder
    }

    private fun createQrVisitRegistrationItemViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.event__details__visitor_registration_qr_item, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.itemView.findViewById<MaterialCardView>(R.id.registerVisitorQrEventsButton)
            .clicks()
            .subscribe {
                // Same lookup as the similar-events row; the cast relies on
                // VIEW_TYPE_VISITORS_REGISTRATION_QR rows always holding
                // VisitorRegistrationQrInfoItem.
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@subscribe
                (getItem(position) as Item.VisitorRegistrationQrInfoItem).event.id
                    .let(registerVisitorQrEventClicksSubject::onNext)
            }
        return viewHolder
    }

    private fun createOrganizerItemViewHolder(parent: ViewGroup) : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event__details__organisation_item, parent, false)
        val viewHolder = ViewHolder(view)

        // The whole row is clickable; rows that are not OrganizerItem emit nothing.
        viewHolder.itemView.clicks().subscribe {
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@subscribe
            val item = getItem(position)
            (item as? Item.OrganizerItem)
                ?.organizer
                ?.let {
                    // The args take id, fullName and description, while the bound row shows
                    // organizer.name.
                    OrganisationArgs(
                        it.id,
                        it.fullName,
                        it.description
                    ) to organisationClicksSubject
                }
                ?.let{(organisation, organisationClickSubject) ->
                    organisationClickSubject.onNext(organisation)
                }
        }

        return viewHolder
    }

    /**
     * No click handler is attached, so tapping this organizer row emits nothing.
     */
    private fun createDobroOrganizerItemViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.event__details__dobro_organisation_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    private fun createRateViewHolder(parent: ViewGroup) : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event__details__rate, parent, false)
        val viewHolder = ViewHolder(view)

        // The whole rate row is clickable and emits only the event id wrapped in EventRatesArgs.
        viewHolder.itemView.clicks()
            .subscribe {
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@subscribe
                val item = getItem(position)
                (item as? Item.RateItem)?.let {
                    ratesClicksSubject.onNext(EventRatesArgs(it.eventId))
                }
            }

        return viewHolder
    }

    private fun createDobroLinkViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event__details__dobro_link_item, parent, false)
        val viewHolder = ViewHolder(view)

        viewHolder.itemView.findViewById<MaterialCardView>(R.id.dobroBtn)
            .clicks()
            .subscribe {
                // Each step short-circuits to nothing: a NO_POSITION click, a row that is not
                // DobroLinkItem, or a null link.
                viewHolder.adapterPosition
                    .takeIf { it != RecyclerView.NO_POSITION }
                    ?.let(::getItem)
                    .let { it as? Item.DobroLinkItem }
                    ?.dobroLink
                    ?.let(dobroLinksClicksSubject::onNext)
            }

        return viewHolder
    }

    private fun createSpacerViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.spacer, parent, false)
        )
    }

    /**
     * Header, map, similar-events, QR and spacer rows have no branch and get no data bound here;
     * those with buttons read their item when clicked.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(getItem(position)) {
            when(this) {
                is Item.GeneralInfoItem -> bindGeneralInfoViewHolder(holder, this)
                is Item.OrganizerItem -> bindOrganizerViewHolder(holder, this)
                is Item.AdditionalInfoItem -> bindAdditionalInfoViewHolder(holder, this)
                is Item.LocationItem -> bindLocationViewHolder(holder, this)
                is Item.TargetAudiencesItem -> bindTargetAudiencesViewHolder(holder, this)
                is Item.InteractiveStatusItem -> bindInteractiveStatusViewHolder(holder, this)
                is Item.RateItem -> bindRateViewHolder(holder, this)
                is Item.DobroLinkItem -> bindDobroLinkViewHolder(holder, this)
                is Item.DobroOrganizerItem -> bindDobroOrganizerViewHolder(holder, this)
            }
        }
    }

    /**
     * Fills the shared info layout: the status text is the title, and the application date range
     * is the description.
     */
    private fun bindInteractiveStatusViewHolder(holder: RecyclerView.ViewHolder, args: Item.InteractiveStatusItem) {
        with(holder.itemView) {
            val date =
                findViewById<TextView>(R.id.infoDescriptionView)
            // Visibility is set in both branches, so a recycled holder that showed dates for one
            // status hides them for another.
            if (args.status == InteractiveEventStatus.FILLING_APPLICATIONS) {
                date.isVisible = true
                // Formats the start and end as a date-only range in the device locale; when both
                // fall on the same day a single date is shown.
                date.text = DateUtils.formatDateRange(
                    context, args.startDate.time, args.endDate.time,
                    DateUtils.FORMAT_SHOW_DATE
                )
            } else {
                date.isGone = true
            }
            val status = findViewById<TextView>(R.id.infoTitleView)
            status.text = args.interactiveStatusDisplay
        }
    }

    /**
     * The joined audience names are the title and a fixed label string is the description, the
     * reverse of how the interactive status row uses the same views.
     */
    private fun bindTargetAudiencesViewHolder(holder: RecyclerView.ViewHolder, args: Item.TargetAudiencesItem) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.infoTitleView).text = args.targetAudiences
            findViewById<TextView>(R.id.infoDescriptionView).setText(R.string.events_target_audiences)
        }
    }

    private fun bindGeneralInfoViewHolder(holder : RecyclerView.ViewHolder, args : Item.GeneralInfoItem) {
        with(holder.itemView) {

            (findViewById<TextView>(R.id.rateView)).let {
                // Uses the default locale with one decimal, so an averageRate of 3.0 shows as
                // "3.0", or "3,0" under a Russian locale.
                it.text = String.format("%.1f", args.event.averageRate)
            }

            findViewById<ImageView>(R.id.rateIconView).setImageResource(R.drawable.ic_hand_rate)


            val interactionFormat : Value? = args.event.interactionFormat
            findViewById<Chip>(R.id.interactionFormatView).let {
                // Text is set only when a format exists, but visibility is set either way, so a
                // recycled chip keeping old text is hidden.
                if (interactionFormat != null) {
                    it.text = interactionFormat.name
                }
                it.isVisible = interactionFormat != null
            }

            findViewById<TextView>(R.id.eventTitleView).text = args.event.name

            val activity : Value? = args.event.activity
            findViewById<Chip>(R.id.activityView).let {
                if (activity!=null) {
                    it.text = activity.name
                }
                it.isVisible = activity != null
            }

            // Distinct start and end dates are joined through the events_format_data_range string;
            // a null end, or one equal to the start by equals, shows the start date alone.
            findViewById<TextView>(R.id.dateView).text =
                args.event.endDate?.let {
                    if (args.event.startDate != it) {
                        context.getString(R.string.events_format_data_range,
                            SimpleDateFormat.getDateInstance().format(args.event.startDate),
                            SimpleDateFormat.getDateInstance().format(it))
                    } else {
                        SimpleDateFormat.getDateInstance().format(args.event.startDate)
                    }
                } ?: SimpleDateFormat.getDateInstance().format(args.event.startDate)
            findViewById<TextView>(R.id.timeSpendingView).text = args.event.timeSpending

        }
    }

    private fun bindOrganizerViewHolder(holder : RecyclerView.ViewHolder, args : Item.OrganizerItem) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.organizerNameView).text = args.organizer.name
            // Glide loads the logo, crops it to a circle and shows the placeholder until the image
            // is ready.
            GlideApp.with(context)
                .load(args.organizer.logo)
                .circleCrop()
                .placeholder(R.drawable.ic_organisation_placeholder)
                .into(findViewById<ImageView>(R.id.organizerLogoView))
        }
    }

    private fun bindDobroOrganizerViewHolder(
        holder: RecyclerView.ViewHolder,
        args: Item.DobroOrganizerItem
    ) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.organizerNameView).text = args.organizerName
            GlideApp.with(context)
                .load(args.organizerImage)
                .circleCrop()
                .placeholder(R.drawable.ic_organisation_placeholder)
                .into(findViewById<ImageView>(R.id.organizerLogoView))
        }
    }

    /**
     * Fills fixed title and link texts, the average rate with one decimal and the localised rates
     * count.
     */
    private fun bindRateViewHolder(holder: RecyclerView.ViewHolder, args: Item.RateItem) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.title).apply {
                text = "Оценка мероприятия"
            }

            findViewById<TextView>(R.id.commRating).apply {
                text = String.format("%.1f",args.averageRate)
            }

            // Russian locale for the plural form of the rates count
            val ruResources = context.resources.run {
                // Copies the current configuration so that only the locale changes before building
                // the extra resources.
                val conf = Configuration(configuration)
                conf.setLocale(Locale("ru"))
                context.createConfigurationContext(conf).resources
            }

            findViewById<TextView>(R.id.ratesCount).apply {
                // The count is passed twice: once to choose the plural form and once as the format
                // argument; under Russian rules 1 picks the one form, 3 the few form and 5 the
                // many form.
                text = ruResources.getQuantityString(
                    R.plurals.organization__rates__rates_count,
                    args.ratesCount,
                    args.ratesCount
                )
            }

            findViewById<TextView>(R.id.ratesLink).apply {
                text = "СМОТРЕТЬ ОТЗЫВЫ"
            }
        }
    }

    /**
     * Only fixed texts are set; the link itself is never shown and is read from the item when the
     * card is clicked.
     */
    private fun bindDobroLinkViewHolder(holder: RecyclerView.ViewHolder, args: Item.DobroLinkItem) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.dobroTitle).apply {
                text = "Подробнее на DOBRO.RU"
            }

            findViewById<TextView>(R.id.dobroSubtitle).apply {
                text = "Открыть страницу мероприятия"
            }
        }
    }

    /**
     * Online events show the events_is_online string instead of the place; setItems adds this row
     * only when the place is non-empty or the event is online.
     */
    private fun bindLocationViewHolder(holder: RecyclerView.ViewHolder, args: Item.LocationItem) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.eventAddress).text =
                if (args.isOnline) {
                    context.getString(R.string.events_is_online)
                } else {
                    args.place
                }
        }
    }

    private fun bindAdditionalInfoViewHolder(holder: RecyclerView.ViewHolder, args: Item.AdditionalInfoItem) {
        with(holder.itemView) {
            val descriptionView = findViewById<TextView>(R.id.eventDescriptionView)
            descriptionView.setHtmlText(args.additionalInfo)

            val button = findViewById<Button>(R.id.showInfoButton)

            // show the button only when the description got ellipsized
            descriptionView.post {
                // Posting defers the check until after layout, when lineCount and layout reflect
                // the new text; lineCount > 0 avoids getEllipsisCount(-1) on empty text, and a
                // null layout keeps the button hidden.
                val lineCount = descriptionView.lineCount
                val layout = descriptionView.layout
                button.isVisible =
                    lineCount > 0 && layout != null && layout.getEllipsisCount(lineCount - 1) > 0
            }

            // The click handler made in createAdditionalInfoItemViewHolder reads this tag to build
            // its arguments.
            button.setTag(R.id.tag_view_item, args)
        }
    }

    /**
     * Builds the rows in display order: general info, optional interactive status, optional
     * audiences, organisations header, organizer, additional info, optional location and map,
     * rate, spacer, optional link, optional similar events, optional QR registration, spacer; then
     * it submits the list for diffing.
     */
    fun setItems(event: EventDetail) {
        mutableListOf<Item>().apply {
            add(Item.GeneralInfoItem(VIEW_TYPE_GENERAL_INFO, event))

            // Added only when interactive is non-null, hasInteractive is exactly true (null counts
            // as false), and both the status and its display text are non-null.
            event.interactive
                ?.takeIf { event.hasInteractive == true }
                ?.let { interactive ->
                    val status = event.interactiveEventStatus
                    val interactiveStatusDisplay = event.interactiveStatusDisplay
                    if (status != null && interactiveStatusDisplay != null) {
                        Item.InteractiveStatusItem(
                            viewType = VIEW_TYPE_INTERACTIVE_STATUS,
                            status = status,
                            startDate = interactive.startDate,
                            endDate = interactive.endDate,
                            interactiveStatusDisplay = interactiveStatusDisplay,
                        )
                    } else {
                        null
                    }
                }?.let(::add)

            // An empty audience list adds no row; otherwise the names are joined with the default
            // ", " separator, so names "Kids" and "Adults" become "Kids, Adults".
            event.targetAudiences
                .takeIf(List<*>::isNotEmpty)
                ?.joinToString(transform = Value::name)
                ?.let{Item.TargetAudiencesItem(viewType = VIEW_TYPE_TARGET_AUDIENCES, targetAudiences = it)}
                ?.let(::add)

            // organizer
            add(Item.OrganisationsHeaderItem(VIEW_TYPE_HEADER))
            // Without an organizer, dobroOrganizerName and dobroOrganizerImage must both be
            // non-null, or the !! operators throw NullPointerException here.
            event.organizer?.let {
                add(Item.OrganizerItem(VIEW_TYPE_ORGANIZER, it))
            } ?: add(
                Item.DobroOrganizerItem(
                    VIEW_TYPE_DOBRO_ORGANIZER,
                    event.dobroOrganizerName!!,
                    event.dobroOrganizerImage!!
                )
            )

            add(Item.AdditionalInfoItem(VIEW_TYPE_ADDITIONAL_INFO, additionalInfo = event.description, eventName = event.name))

            // The location row appears when the place is non-empty or the event is online: an
            // empty place with isOnline false adds neither location nor map, even with
            // coordinates.
            event.place
                .let{ place -> Triple(first = place, second = event.isOnline, third = place.length > 0 || event.isOnline) }
                .let { (place, isOnline, shouldShowSection) ->
                    if (shouldShowSection) {
                        Item.LocationItem(VIEW_TYPE_LOCATION, isOnline = isOnline, place = place).let(::add)

                        // The map row needs both latitude and longitude and an offline event; an
                        // online event with coordinates gets a location row but no map.
                        event.latitude?.let { latitude -> event.longitude?.let { longitude -> Pair(latitude, longitude) } }
                            ?.takeIf { !isOnline }
                            ?.let { (latitude, longitude) ->
                                Item.MapItem(
                                    viewType = VIEW_TYPE_MAP,
                                    eventName = event.name,
                                    latitude = latitude,
                                    longitude = longitude,
                                    place = event.place
                                ).let(::add)
                            }
                    }
                }


            // The rate row is always added, even when ratesCount is zero.
            Item.RateItem(
                viewType = VIEW_TYPE_RATE,
                ratesCount = event.ratesCount,
                averageRate = event.averageRate,
                eventId = event.id,
            ).let(::add)

            add(Item.SpacerItem(viewType = VIEW_TYPE_SPACER))

            event.dobroEventLink?.takeIf{it.isNotEmpty()}?.let{ Item.DobroLinkItem(viewType = VIEW_TYPE_DOBRO_LINK, dobroLink = it) }
                ?.let(::add)

            // RELATED EVENTSs
            event.otherCount
                .takeIf { it > 0 }
                ?.let {
                    // The row stores the current event's id, which its click handler emits.
                    Item.SimilarEventsItem(viewType = VIEW_TYPE_SIMILAR_EVENTS, id=event.id).let(::add)
                }

            // The QR row keeps the whole event, though its click handler reads only its id.
            if (event.hasPermRegistrationParticipants) {
                Item.VisitorRegistrationQrInfoItem(
                    viewType = VIEW_TYPE_VISITORS_REGISTRATION_QR,
                    event = event,
                ).let(::add)
            }

            // This second spacer has the same view type as the first, so ItemCallback treats the
            // two as interchangeable.
            add(Item.SpacerItem(viewType = VIEW_TYPE_SPACER))
        }
            .toList()
            .let(::submitList)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Row identity is the view type alone, which works because each type occurs at most once
     * except the spacers; contents use Item equality, so a changed row of the same type is redrawn
     * in place rather than removed and inserted.
     */
    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem.viewType == newItem.viewType

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem == newItem
    }
}
