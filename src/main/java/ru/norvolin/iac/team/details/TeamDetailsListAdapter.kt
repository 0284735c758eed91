/*
 * Turns a TeamDetails into a flat list of rows (team description, contacts, a participants header
 * with participants, and a competitions row) and shows them in a RecyclerView. setItems builds the
 * row list and hands it to submitList, and ItemCallback diffs it against the old one.
 * onCreateViewHolder inflates a layout per view type and wires that holder's click handling once,
 * while onBindViewHolder fills in the current item's data. attachTo must be called on the target
 * list to install this adapter, a vertical layout manager and the divider decoration, whose
 * callback reads the list last submitted. Row clicks come out as the public Rx streams.
 */
package ru.norvolin.iac.team.details

import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import ru.norvolin.iac.common.extensions.rx.onNext
import ru.norvolin.iac.core.domain.entity.TeamDetails
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.utils.FormatUtils
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.core.view.setHtmlText
import ru.norvolin.iac.team.details.args.EmailArgs
import ru.norvolin.iac.team.details.args.ParticipantArgs
import ru.norvolin.iac.team.details.args.PhoneArgs
import ru.norvolin.iac.team.details.args.SiteArgs
import ru.norvolin.iac.team.details.model.Item

/**
 * Click handlers are wired when a holder is created, not when it is bound. They look the item up
 * by the holder's adapterPosition at click time, so a recycled holder reports the item it
 * currently shows.
 */
internal class TeamDetailsListAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(
        ItemCallback
), AnkoLogger {

    /**
     * Each Item carries one of these codes as its viewType, and getItemViewType returns it
     * directly, so every Item must be built with the code matching its subclass; setItems does
     * this for every row it adds.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_DESCRIPTION = 1
        const val VIEW_TYPE_CONTACT = 2
        const val VIEW_TYPE_PARTICIPANT = 3
        const val VIEW_TYPE_COMPETITIONS = 4
    }

    /**
     * PublishSubject gives no replay: only observers subscribed when the click happens receive it.
     * hide() exposes each subject as a plain Observable, so callers can listen but cannot emit.
     */
    private val participantClicksSubject = PublishSubject.create<ParticipantArgs>()
    val participantClicks: Observable<ParticipantArgs> = participantClicksSubject.hide()

    private val phoneClicksSubject = PublishSubject.create<PhoneArgs>()
    val phoneClicks: Observable<PhoneArgs> = phoneClicksSubject.hide()

    private val emailClicksSubject = PublishSubject.create<EmailArgs>()
    val emailClicks: Observable<EmailArgs> = emailClicksSubject.hide()

    private val siteClicksSubject = PublishSubject.create<SiteArgs>()
    val siteClicks: Observable<SiteArgs> = siteClicksSubject.hide()

    /**
     * A competitions click carries no data, so this stream emits Unit.
     */
    private val competitionsClicksSubject = PublishSubject.create<Unit>()
    val competitionsClicks: Observable<Unit> = competitionsClicksSubject.hide()

    /**
     * Rows count as the same item only by viewType, so all contact rows match one another, and so
     * do all participant rows. A changed contact value is treated as a content change of a
     * matching row, with contents compared by Item equality.
     */
    private object ItemCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item) =
                oldItem.viewType == newItem.viewType

        override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem == newItem
    }

    /**
     * Plain holder with no cached views; every bind and click looks its views up by id.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Must run before the list is shown. The divider callback gets a position and returns an
     * integer code chosen from the row's view type and its neighbour; DividerItemDecoration
     * decides what each code draws.
     */
    fun attachTo(target: RecyclerView) {
        target.adapter = this
        target.layoutManager = LinearLayoutManager(target.context)
        val separatorHeight = target.context.resources.getDimensionPixelOffset(
                R.dimen.separator_height
        )
        target.addItemDecoration(
                DividerItemDecoration(
                        target.context,
                        0,
                        0,
                        0,
                        separatorHeight,
                        R.color.colorStroke,
                        {
                            // Picks the divider kind for the item at the given position
                            val itemViewType = getItemViewType(it)

                            // Read from currentList, so the codes follow whatever list was last
                            // submitted.
                            val size = currentList.size

                            // Example list [description, phone, email, header, p1, p2,
                            // competitions], size 7: position 0 gives 8, 1 gives 0 (next is also a
                            // contact), 2 gives 2 (next is the header), 3 gives 6, 4 gives 0, 5
                            // gives 2 (next is competitions), 6 gives 4.
                            when (itemViewType) {
                                VIEW_TYPE_COMPETITIONS -> 4
                                VIEW_TYPE_DESCRIPTION -> 8
                                VIEW_TYPE_HEADER -> {
                                    // The size > it + 1 check keeps getItemViewType(it + 1) in
                                    // range; a header in the last position gets 4.
                                    if (size > it + 1 && getItemViewType(it + 1) == VIEW_TYPE_PARTICIPANT)
                                        6
                                    else 4
                                }
                                else -> {
                                    // Contact and participant rows get 2 when they are the last
                                    // row overall or when the next row has a different type;
                                    // otherwise 0.
                                    if (
                                            (it == size - 1) ||
                                            ((itemViewType == VIEW_TYPE_CONTACT ||
                                                    itemViewType == VIEW_TYPE_PARTICIPANT
                                                    ) &&
                                                    size > it + 1 &&
                                                    getItemViewType(it + 1) != itemViewType
                                            )
                                    ) {
                                        2
                                    } else 0

                                }
                            }
                        }
                )
        )
    }

    override fun getItemViewType(position: Int) = getItem(position).viewType

    /**
     * Only the five constants are handled; any other code throws, and setItems never produces one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_HEADER -> createHeaderTitleViewHolder(parent)
        VIEW_TYPE_DESCRIPTION -> createDescriptionItemViewHolder(parent)
        VIEW_TYPE_CONTACT -> createContactItemViewHolder(parent)
        VIEW_TYPE_PARTICIPANT -> createParticipantItemViewHolder(parent)
        VIEW_TYPE_COMPETITIONS -> createCompetitionsItemViewHolder(parent)
        else -> throw IllegalStateException("Illegal view type")
    }

    private fun createDescriptionItemViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.team__details__description_item, parent, false)
        )

        // Set once at creation so that links in the HTML description set during binding respond to
        // taps.
        holder.itemView.findViewById<TextView>(R.id.descriptionView).movementMethod =
                LinkMovementMethod.getInstance()

        return holder
    }

    private fun createContactItemViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.team__details__contacts_item, parent, false)
        )

        // Only the contact text view is clickable, and the stream it emits on depends on the bound
        // item's contact type.
        holder.itemView.findViewById<TextView>(R.id.contactView)
                .clicks()

                .subscribe {
                    // NO_POSITION means the holder is no longer tied to a list position, for
                    // example after removal, so the click is dropped.
                    val adapterPosition = holder.adapterPosition
                    if (adapterPosition == RecyclerView.NO_POSITION) return@subscribe

                    val item = getItem(adapterPosition)

                    // The type check lets only contact rows emit here.
                    if (item is Item.ContactItem) {
                        when (item.type) {
                            // The raw stored value is emitted, not the formatted phone text shown
                            // on screen.
                            Item.ContactItem.ContactType.PHONE -> phoneClicksSubject.onNext(
                                    PhoneArgs(
                                            item.value
                                    )
                            )
                            Item.ContactItem.ContactType.EMAIL -> emailClicksSubject.onNext(
                                    EmailArgs(
                                            item.value
                                    )
                            )
                            Item.ContactItem.ContactType.SITE -> siteClicksSubject.onNext(
                                    SiteArgs(item.value)
                            )
                        }
                    }
                }

        return holder
    }

    private fun createParticipantItemViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.team__details__participant_item, parent, false)
        )

        holder.itemView
                .clicks()

                .subscribe {
                    // Same guard as for contacts: clicks on a holder without a position are
                    // ignored.
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return@subscribe
                    val item = getItem(holder.adapterPosition)

                    if (item is Item.ParticipantItem) {
                        // Only the participant's user id is passed on.
                        participantClicksSubject.onNext(
                                ParticipantArgs(
                                        item.participant.user.id
                                )
                        )
                    }
                }

        return holder
    }

    private fun createCompetitionsItemViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.team__details__competitions_item, parent, false)
        )

        holder.itemView
                .clicks()

                .subscribe {
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return@subscribe
                    val item = getItem(holder.adapterPosition)

                    if (item is Item.CompetitionsItem) {
                        // Emits on competitionsClicks through the project's onNext extension.
                        competitionsClicksSubject.onNext()
                    }
                }

        return holder
    }

    /**
     * The header row has no click handling.
     */
    private fun createHeaderTitleViewHolder(parent: ViewGroup) =
            ViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.team__details__header_item, parent, false)
            )

    /**
     * CompetitionsItem has no branch here, so its layout shows as inflated, with no data bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (item) {
            is Item.TitleItem -> bindTitleViewHolder(holder, item)
            is Item.DescriptionItem -> bindDescriptionViewHolder(holder, item)
            is Item.ContactItem -> bindContactViewHolder(holder, item)
            is Item.ParticipantItem -> bindParticipantViewHolder(holder, item)
        }
    }

    private fun bindTitleViewHolder(holder: RecyclerView.ViewHolder, item: Item.TitleItem) {
        val context = holder.itemView.context

        holder.itemView.findViewById<TextView>(R.id.title).text = context.getString(item.title)
    }

    private fun bindDescriptionViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.DescriptionItem
    ) {
        val context = holder.itemView.context

        // A missing logo gives a null url, and the placeholder remains in that case.
        GlideApp.with(context)
                .load(item.photo?.url)
                .placeholder(R.drawable.ic_team_image_placeholder)
                .circleCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.avatarView))

        holder.itemView.findViewById<TextView>(R.id.teamNameView).text = item.name
        // The description is rendered as HTML, and its links are made tappable by the movement
        // method set in createDescriptionItemViewHolder.
        holder.itemView.findViewById<TextView>(R.id.descriptionView)
                .setHtmlText(item.description)
    }

    private fun bindContactViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.ContactItem
    ) {
        val contactView = holder.itemView.findViewById<TextView>(R.id.contactView)

        contactView.text = when (item.type) {
            // formatNumber formats for the default locale's country code, for example "RU". It
            // returns null when it cannot format the number, and the raw value is then shown.
            Item.ContactItem.ContactType.PHONE -> PhoneNumberUtils.formatNumber(
                    item.value,
                    Locale.getDefault().country
            ) ?: item.value
            Item.ContactItem.ContactType.EMAIL -> item.value
            Item.ContactItem.ContactType.SITE -> item.value
        }

        // Only a start drawable is set, chosen by contact type; the zeros leave the other three
        // sides without a drawable.
        contactView.setCompoundDrawablesWithIntrinsicBounds(
                when (item.type) {
                    Item.ContactItem.ContactType.PHONE -> R.drawable.ic_phone
                    Item.ContactItem.ContactType.EMAIL -> R.drawable.ic_email_accent
                    Item.ContactItem.ContactType.SITE -> R.drawable.ic_net
                },
                0,
                0,
                0
        )
    }

    private fun bindParticipantViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.ParticipantItem
    ) {
        val context = holder.itemView.context

        val user = item.participant.user

        GlideApp.with(context)
                .load(user.photo?.url)
                .placeholder(R.drawable.ic_user_placeholder)
                .circleCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.participantPhoto))

        holder.itemView.findViewById<TextView>(R.id.participantName).text =
                FormatUtils.formatUserName(context, user.fio, user.id.toLong())

        // Only the first speciality is shown. Both branches set visibility because a recycled
        // holder may still be hidden or shown from its previous item.
        holder.itemView.findViewById<TextView>(R.id.participantRoleView).run {
            val specialities = user.specialities
            if (!specialities.isNullOrEmpty()) {
                text = specialities[0].name
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Both branches set visibility, so a recycled holder never keeps the leader mark of an
        // earlier participant.
        if (item.participant.isLeader) {
            holder.itemView.findViewById<ImageView>(R.id.leaderView).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.leaderView).visibility = View.GONE
        }
    }

    /**
     * Row order is fixed. The description comes first, then the phone if it is non-empty, the site
     * if present, and the email. Next come the participants header and every participant, only
     * when the list is non-empty, and the competitions row comes last. Each call replaces the
     * whole list, and ListAdapter diffs it against the previous one.
     */
    fun setItems(teamProfile: TeamDetails) {
        val items = mutableListOf<Item>()

        items.add(
                Item.DescriptionItem(
                        VIEW_TYPE_DESCRIPTION, teamProfile.logo,
                        teamProfile.name, teamProfile.description
                )
        )

        val phone = teamProfile.phone
        if (!phone.isNullOrEmpty()) {
            items.add(
                    Item.ContactItem(
                            VIEW_TYPE_CONTACT, Item.ContactItem.ContactType.PHONE, phone
                    )
            )
        }

        // A site is added only when it is neither null nor Uri.EMPTY; its string form is stored as
        // the value.
        teamProfile.site.let {
            if (it != Uri.EMPTY && it != null) {
                items.add(
                        Item.ContactItem(
                                VIEW_TYPE_CONTACT, Item.ContactItem.ContactType.SITE,
                                it.toString()
                        )
                )
            }
        }

        // The email row is added with no check, so it appears even when the email is empty.
        items.add(
                Item.ContactItem(
                        VIEW_TYPE_CONTACT, Item.ContactItem.ContactType.EMAIL, teamProfile.email
                )
        )

        if (teamProfile.participants.isNotEmpty()) {
            items.add(Item.TitleItem(VIEW_TYPE_HEADER, R.string.team__details__participant_title))

            items.addAll(teamProfile.participants.map {
                Item.ParticipantItem(
                        VIEW_TYPE_PARTICIPANT,
                        it
                )
            })
        }

        // The competitions row is always present and always last, so the divider callback always
        // gives the final row 4.
        items.add(Item.CompetitionsItem(VIEW_TYPE_COMPETITIONS))

        submitList(items)
    }
}
