/*
 * Turns an organisation's details into a flat list of rows for a vertical RecyclerView and renders
 * them. The rows are contact rows (phone, addresses, email, web links), an optional
 * parent-organisation block and a description block. setItems builds the rows in a fixed order and
 * hands them to ListAdapter, whose diff pass uses ItemCallback. getItemViewType then picks a
 * layout from each row's stored view type, and onBindViewHolder dispatches on the row's class.
 * Clicks are pushed into private PublishSubjects and exposed as read-only Observables, and
 * attachTo must run so the list has its adapter, layout manager and dividers.
 */
package ru.norvolin.iac.organisation.details.description

import android.telephony.PhoneNumberUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Locale

import org.jetbrains.anko.AnkoLogger

import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.domain.value.LatLng
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.core.view.setHtmlText
import ru.norvolin.iac.organisation.details.description.args.AddressArgs
import ru.norvolin.iac.organisation.details.description.args.EmailArgs
import ru.norvolin.iac.organisation.details.description.args.IdArgs
import ru.norvolin.iac.organisation.details.description.args.PhoneArgs
import ru.norvolin.iac.organisation.details.description.args.SiteArgs
import ru.norvolin.iac.organisation.details.description.model.Item

internal class DescriptionAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback), AnkoLogger {

    /**
     * Set by attachTo and null until it runs.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Each subject is fed by click listeners inside this adapter, and hide() exposes it as a plain
     * Observable so subscribers cannot push events themselves. A PublishSubject delivers only
     * clicks made after a subscriber attaches.
     */
    private val mainOrganisationClicksSubject = PublishSubject.create<IdArgs>()
    val mainOrganisationClicks: Observable<IdArgs> = mainOrganisationClicksSubject.hide()

    private val phoneClicksSubject = PublishSubject.create<PhoneArgs>()
    val phoneClicks: Observable<PhoneArgs> = phoneClicksSubject.hide()

    private val emailClicksSubject = PublishSubject.create<EmailArgs>()
    val emailClicks: Observable<EmailArgs> = emailClicksSubject.hide()

    private val siteClicksSubject = PublishSubject.create<SiteArgs>()
    val siteClicks: Observable<SiteArgs> = siteClicksSubject.hide()

    private val addressClicksSubject = PublishSubject.create<AddressArgs>()
    val addressClicks: Observable<AddressArgs> = addressClicksSubject.hide()

    /**
     * Sets this adapter on target, installs a vertical LinearLayoutManager and adds one divider
     * decoration. Calling it again on the same RecyclerView adds a second decoration.
     */
    fun attachTo(target: RecyclerView) {
        target.adapter = this

        val context = target.context

        target.layoutManager = LinearLayoutManager(context).also {
            it.orientation = RecyclerView.VERTICAL
            layoutManager = it
        }

        val separatorHeight =
            context.resources.getDimensionPixelOffset(R.dimen.separator_height)

        // The lambda is evaluated per position and goes through getItemViewType, so it always
        // follows the current list: it yields 4 for title rows and 0 for every other row.
        target.addItemDecoration(
            DividerItemDecoration(
                context,
                0,
                0,
                0,
                separatorHeight,
                R.color.colorStroke,
                { position ->
                    if (getItemViewType(position) == VIEW_TYPE_TITLE) 4 else 0
                }
            )
        )
    }

    /**
     * The layout follows the viewType stored in the item by setItems, not the item's class.
     * Address rows carry VIEW_TYPE_CONTACT and so get the contact layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Only the five constants are accepted, and any other stored viewType throws.
     * VIEW_TYPE_CONTACT and VIEW_TYPE_ADDRESS both inflate the contact layout. ContactItem and
     * AddressItem rows are told apart later, by onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CONTACT -> createContactInfoViewHolder(parent)
            VIEW_TYPE_TITLE -> createGeneralTitleViewHolder(parent)
            VIEW_TYPE_ORGANIZATION -> createOrganizationViewHolder(parent)
            VIEW_TYPE_DESCRIPTIONS -> createLocationDescriptionViewHolder(parent)
            VIEW_TYPE_ADDRESS -> createContactInfoViewHolder(parent)
            else -> throw IllegalStateException("Illegal view type")
        }
    }

    /**
     * Shared by ContactItem and AddressItem rows. The click listener is attached once, when the
     * holder is created, and looks up the row only at click time, so a recycled holder reports the
     * item it is currently bound to.
     */
    private fun createContactInfoViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.organization__detail__description__contact_item, parent, false)

        val viewHolder = ViewHolder(view)

        view
            .findViewById<TextView>(R.id.contactView)
            .clicks()
            .subscribe {
                // NO_POSITION means the holder is not bound to a list position, for instance while
                // a removal is being laid out. Reading getItem there would fail, so the click is
                // dropped.
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return@subscribe
                when (val item = getItem(viewHolder.adapterPosition)) {
                    is Item.ContactItem -> {
                        when (item.type) {
                            Item.ContactItem.ContactType.PHONE -> {
                                // Emits the raw stored value, not the formatted text shown by
                                // bindContactViewHolder.
                                phoneClicksSubject.onNext(PhoneArgs(item.value))
                            }
                            Item.ContactItem.ContactType.EMAIL -> {
                                emailClicksSubject.onNext(EmailArgs(item.value))
                            }
                            Item.ContactItem.ContactType.SITE -> {
                                siteClicksSubject.onNext(SiteArgs(item.value))
                            }
                        }
                    }
                    is Item.AddressItem -> {
                        // An address without coordinates emits nothing, so tapping it has no
                        // effect.
                        item.coordinates?.let { coordinates ->
                            addressClicksSubject.onNext(AddressArgs(coordinates, item.address))
                        }
                    }
                }
            }

        return viewHolder
    }

    private fun createGeneralTitleViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.organization__detail__description__title_item, parent, false)

        return ViewHolder(view)
    }

    private fun createOrganizationViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.organizer_item, parent, false)

        val viewHolder = ViewHolder(view)

        view
            .findViewById<LinearLayout>(R.id.organisationView)
            .clicks()
            .subscribe {
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return@subscribe
                // Only ParentOrganizationItem rows emit, and the event carries the parent's id.
                when (val item = getItem(viewHolder.adapterPosition)) {
                    is Item.ParentOrganizationItem -> {
                        mainOrganisationClicksSubject.onNext(IdArgs(item.parentOrganisation.id))
                    }
                }
            }

        return viewHolder
    }

    private fun createLocationDescriptionViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.organization__detail__descriptions__description_item, parent, false)

        val viewHolder = ViewHolder(view)

        // LinkMovementMethod makes link spans in the text respond to taps. It is set once here
        // because it does not depend on the bound item.
        view
            .findViewById<TextView>(R.id.descriptionView)
            .apply { movementMethod = LinkMovementMethod.getInstance() }

        return viewHolder
    }

    /**
     * Dispatches on the item's class, so the binder must fit the layout chosen from the stored
     * viewType; setItems keeps each class paired with a matching type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Item.ContactItem -> bindContactViewHolder(holder, item)
            is Item.TitleItem -> bindTitleViewHolder(holder, item)
            is Item.ParentOrganizationItem -> bingOrganizationViewHolder(holder, item)
            is Item.DescriptionItem -> bindDescriptionViewHolder(holder, item)
            is Item.AddressItem -> bindAddressViewHolder(holder, item)
        }
    }

    private fun bindAddressViewHolder(holder: RecyclerView.ViewHolder, item: Item.AddressItem) {
        val view = holder.itemView
        val context = view.context

        view
            .findViewById<TextView>(R.id.contactView)
            .also { contactView ->
                contactView.text = item.address

                // Both branches set padding and the start icon on every bind because holders are
                // recycled. Without that, a row would keep the icon and indent of whatever item it
                // showed before. Only the first address gets the side offset; later ones get the
                // larger offset.
                val startPhaddingPx = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.view_offset_extra_huge)
                }

                contactView.setPaddingRelative(
                    startPhaddingPx,
                    contactView.paddingTop,
                    contactView.paddingEnd,
                    contactView.paddingBottom
                )

                // 0 clears any drawable left from a previous bind.
                val iconId = if (item.isFirst) R.drawable.ic_address else 0

                contactView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
            }
    }

    private fun bingOrganizationViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.ParentOrganizationItem
    ) {
        val view = holder.itemView

        val context = view.context

        view
            .findViewById<TextView>(R.id.organizerNameView)
            .text = item.parentOrganisation.name

        // Glide cancels any earlier load into the same ImageView, so a recycled holder does not
        // end up with a stale logo. The placeholder is shown while the image loads.
        GlideApp
            .with(context)
            .load(item.parentOrganisation.image?.url)
            .circleCrop()
            .placeholder(R.drawable.ic_organisation_placeholder)
            .into(view.findViewById<ImageView>(R.id.organizerLogoView))
    }

    private fun bindContactViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.ContactItem
    ) {
        val view = holder.itemView

        val context = view.context

        view
            .findViewById<TextView>(R.id.contactView)
            .also { contactView ->

                val text = when (item.type) {
                    Item.ContactItem.ContactType.PHONE -> {
                        // formatNumber returns null when it cannot format the number for the
                        // default locale's country. In that case the raw value is shown instead.
                        PhoneNumberUtils.formatNumber(item.value, Locale.getDefault().country) ?: item.value
                    }
                    Item.ContactItem.ContactType.SITE -> item.value
                    Item.ContactItem.ContactType.EMAIL -> item.value
                }

                contactView.text = text

                val startPhaddingPx = if (item.isFirst) {
                    context.resources.getDimensionPixelOffset(R.dimen.view_offset_side)
                } else {
                    context.resources.getDimensionPixelOffset(R.dimen.view_offset_extra_huge)
                }

                contactView.setPaddingRelative(
                    startPhaddingPx,
                    contactView.paddingTop,
                    contactView.paddingEnd,
                    contactView.paddingBottom
                )

                // Only the first row of a group gets an icon, chosen by contact type; other rows
                // get 0, which clears a recycled icon.
                val startDrawable = if (item.isFirst) {
                    when (item.type) {
                        Item.ContactItem.ContactType.PHONE -> R.drawable.ic_phone
                        Item.ContactItem.ContactType.SITE -> R.drawable.ic_net
                        Item.ContactItem.ContactType.EMAIL -> R.drawable.ic_email_accent
                    }
                } else {
                    0
                }

                contactView.setCompoundDrawablesWithIntrinsicBounds(startDrawable, 0, 0, 0)
            }
    }

    private fun bindTitleViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.TitleItem
    ) {
        val view = holder.itemView
        val context = view.context

        // item.title is a string resource id, resolved with the view's context on each bind.
        view
            .findViewById<TextView>(R.id.title)
            .text = context.getString(item.title)
    }

    private fun bindDescriptionViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.DescriptionItem
    ) {
        val view = holder.itemView

        view
            .findViewById<TextView>(R.id.descriptionView)
            .setHtmlText(item.description)
    }

    /**
     * Rebuilds the whole list from the details and submits it, and the diff against the previous
     * list decides which rows change. Row order is fixed: phone, addresses, email, web links, then
     * the parent title and row when present. The description title and text come last and are
     * always added. isFirst marks the first row of each group and controls its icon and indent.
     */
    fun setItems(organisationDetail: OrganisationDetails) {
        val items = mutableListOf<Item>()

        val preview = organisationDetail.preview

        val phone = preview.phone
        // An empty phone adds no row. A phone row is always marked first, since it is alone in its
        // group.
        if (phone.isNotEmpty()) {
            items += Item.ContactItem(
                VIEW_TYPE_CONTACT,
                Item.ContactItem.ContactType.PHONE,
                phone,
                true
            )
        }

        // Address rows reuse the contact layout
        items += organisationDetail
            .addresses
            .filter { it.address != null }
            .mapIndexed { index, item ->
                val longitude = item.longitude
                val latitude = item.latitude
                // Coordinates exist only when both latitude and longitude are present. Otherwise
                // the row still shows, but its click is ignored.
                val coordinates = if (longitude != null && latitude != null) {
                    LatLng(latitude, longitude)
                } else {
                    null
                }

                // index counts after the filter, so with addresses whose address values are [null,
                // "A", "B"], row "A" has index 0 and is first. The !! relies on that filter having
                // dropped null addresses.
                Item.AddressItem(
                    VIEW_TYPE_CONTACT,
                    item.address!!,
                    coordinates,
                    index == 0
                )
            }

        // A null or empty email adds no row.
        preview.publicEmail?.let { email ->
            if (email.isNotEmpty()) {
                items += Item.ContactItem(
                    VIEW_TYPE_CONTACT,
                    Item.ContactItem.ContactType.EMAIL,
                    email,
                    true
                )
            }
        }

        // A null site becomes an empty string through orEmpty and is dropped by the filter below,
        // like any other empty link. The remaining links keep this order.
        val httpItems = listOf(
            preview.site?.toString().orEmpty(),
            preview.vk,
            preview.facebook,
            preview.instagram,
            preview.twitter
        )

        // isFirst goes to the first non-empty link. With no site and a non-empty vk, for example,
        // the vk row gets the icon.
        items += httpItems
            .filter { it.isNotEmpty() }
            .mapIndexed { index, item ->
                Item.ContactItem(
                    VIEW_TYPE_CONTACT,
                    Item.ContactItem.ContactType.SITE,
                    item,
                    index == 0
                )
            }

        val mainOrganisation = organisationDetail.mainOrganisation

        // The parent block appears only when there is a main organisation and this organisation is
        // not itself marked as main.
        if (mainOrganisation != null && organisationDetail.isMain.not()) {
            items += Item.TitleItem(VIEW_TYPE_TITLE, R.string.organisations__details__parent_organization)

            items += Item.ParentOrganizationItem(VIEW_TYPE_ORGANIZATION, mainOrganisation)
        }

        items += Item.TitleItem(VIEW_TYPE_TITLE, R.string.organisations__details__description)

        val description = organisationDetail.description

        // Added unconditionally, together with its title.
        items += Item.DescriptionItem(VIEW_TYPE_DESCRIPTIONS, description)

        // ListAdapter computes the diff off the main thread, so the displayed rows change after
        // the diff completes, not when this call returns.
        submitList(items)
    }

    /**
     * Holds no view references, so every binder looks its views up with findViewById on each bind.
     */
    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Rows count as the same item when their view types match, so any two contact rows are matched
     * with each other. areContentsTheSame then uses equals to decide whether a matched row must be
     * rebound.
     */
    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem.viewType == newItem.viewType
        }

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * View type ids stored in each item. getItemViewType and onCreateViewHolder rely on them being
     * distinct.
     */
    companion object {
        private const val VIEW_TYPE_CONTACT = 0
        private const val VIEW_TYPE_TITLE = 1
        private const val VIEW_TYPE_ORGANIZATION = 2
        private const val VIEW_TYPE_DESCRIPTIONS = 3
        private const val VIEW_TYPE_ADDRESS = 4
    }
}
