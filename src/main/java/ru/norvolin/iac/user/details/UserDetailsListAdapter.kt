/*
 * Builds and shows a user's profile as one vertical RecyclerView list. setItems flattens a
 * UserDetails object into an ordered list of Item rows, tags each row with a view-type constant,
 * and submits the list for diffing. getItemViewType reads that tag, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the layout according to the item's Kotlin
 * subtype. Clicks on contacts, teams, achievements, "others" rows and the unlink action go into
 * private PublishSubjects, which are exposed as read-only observables. attachTo installs the
 * adapter, a vertical layout manager and a divider decoration whose style depends on each row's
 * type and on the row after it.
 */
package ru.norvolin.iac.user.details

import android.graphics.Outline
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.subjects.PublishSubject

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.rx.onNext
import ru.norvolin.iac.core.domain.entity.UserDetails
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.utils.AchievementUtils
import ru.norvolin.iac.core.utils.FormatUtils
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.user.args.AchievementArgs
import ru.norvolin.iac.user.args.EmailArgs
import ru.norvolin.iac.user.args.PhoneArgs
import ru.norvolin.iac.user.args.TeamArgs
import ru.norvolin.iac.user.details.model.Item
import ru.norvolin.iac.user.details.model.Item.AboutItem
import ru.norvolin.iac.user.details.model.Item.AchievementItem
import ru.norvolin.iac.user.details.model.Item.CompetenceItem
import ru.norvolin.iac.user.details.model.Item.ContactItem
import ru.norvolin.iac.user.details.model.Item.ContactItem.ContactType.EMAIL
import ru.norvolin.iac.user.details.model.Item.ContactItem.ContactType.PHONE
import ru.norvolin.iac.user.details.model.Item.EducationItem
import ru.norvolin.iac.user.details.model.Item.EkpItem
import ru.norvolin.iac.user.details.model.Item.ForeignLanguageItem
import ru.norvolin.iac.user.details.model.Item.NoEkpItem
import ru.norvolin.iac.user.details.model.Item.OthersItem
import ru.norvolin.iac.user.details.model.Item.OthersItem.Type.ACHIEVEMENTS
import ru.norvolin.iac.user.details.model.Item.OthersItem.Type.TEAMS
import ru.norvolin.iac.user.details.model.Item.SocialNetworkItem
import ru.norvolin.iac.user.details.model.Item.SpecialisationItem
import ru.norvolin.iac.user.details.model.Item.TeamItem
import ru.norvolin.iac.user.details.model.Item.TitleItem
import ru.norvolin.iac.user.details.model.Item.UserItem
import ru.norvolin.iac.user.details.model.Item.WorkItem

/**
 * Each Item's stored view-type int must equal one of the companion constants. onCreateViewHolder
 * dispatches on that int and throws IllegalStateException for any other value.
 */
internal class UserDetailsListAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(ItemCallback) {

    /**
     * Each subject is private, so only this adapter can emit into it. The public property is
     * wrapped with hide(), so subscribers cannot cast it back to a subject and push values. A
     * PublishSubject delivers only clicks that happen after a subscriber attaches.
     */
    private val phoneClicksSubject = PublishSubject.create<PhoneArgs>()
    val phoneClicks = phoneClicksSubject.hide()
    private val emailClicksSubject = PublishSubject.create<EmailArgs>()
    val emailClicks = emailClicksSubject.hide()
    private val teamClicksSubject = PublishSubject.create<TeamArgs>()
    val teamClicks = teamClicksSubject.hide()
    /**
     * The two Unit subjects carry no payload, because the "others" row of each kind only signals
     * that it was pressed.
     */
    private val otherTeamsClicksSubject = PublishSubject.create<Unit>()
    val otherTeamsClicks = otherTeamsClicksSubject.hide()
    private val otherAchievementClicksSubject = PublishSubject.create<Unit>()
    val otherAchievementsClicks = otherAchievementClicksSubject.hide()
    private val achievementClicksSubject = PublishSubject.create<AchievementArgs>()
    val achievementClicks = achievementClicksSubject.hide()
    private val unlinkEkpClicksSubject = PublishSubject.create<Unit>()
    val unlinkEkpClicks = unlinkEkpClicksSubject.hide()

    /**
     * Set by attachTo and null until attachTo runs.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Each call adds another DividerItemDecoration to the target. Calling this more than once on
     * the same RecyclerView therefore stacks decorations.
     */
    fun attachTo(target: RecyclerView) {
        target.adapter = this
        val context = target.context
        val lm = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        layoutManager = lm
        target.layoutManager = lm
        // The decoration gets offsets from dimension resources, a colour resource and a callback
        // that returns a style code per position. The callback reads this adapter's current list,
        // so its answers follow the latest submitList.
        target.addItemDecoration(DividerItemDecoration(context,
            0,
            context.resources.getDimensionPixelOffset(R.dimen.view_offset_medium),
            0,
            context.resources.getDimensionPixelOffset(R.dimen.separator_height),
            R.color.colorStroke,
            // Divider style for the item at the given position
            { itemPosition ->
                val type = getItemViewType(itemPosition)
                // Read on every call, so the last-position check below uses the list as it is
                // currently submitted.
                val numberOfItems = currentList.size
                when (type) {
                    // The user header row always gets 8, whatever row follows it.
                    VIEW_TYPE_USER -> 8
                    // A title gets 6 when the next row is an achievement or a team, and 4
                    // otherwise. For example, [TITLE, TEAM] gives 6 at position 0, while [TITLE,
                    // ABOUT] gives 4. A title in the last position also gets 4, because the bounds
                    // check fails.
                    VIEW_TYPE_TITLE -> when {
                        // The bounds check runs before getItemViewType(itemPosition + 1), so the
                        // last row never asks for an index past the end.
                        itemPosition + 1 < numberOfItems
                                && getItemViewType(itemPosition + 1).let {
                                    it == VIEW_TYPE_ACHIEVEMENT
                                            || it == VIEW_TYPE_TEAM
                                } -> 6
                        else -> 4
                    }
                    else -> when {
                        // For all other rows, the final row gets 2. A contact, education,
                        // competency, achievement or team row also gets 2 when the next row has a
                        // different type, which closes a run of same-type rows. Everything else
                        // gets 0. Example: [..., CONTACT, CONTACT, TITLE] gives 0 to the first
                        // contact and 2 to the second.
                        itemPosition == numberOfItems - 1 -> 2
                        (type == VIEW_TYPE_CONTACT
                                || type == VIEW_TYPE_EDUCATION
                                || type == VIEW_TYPE_COMPETENCY
                                || type == VIEW_TYPE_ACHIEVEMENT
                                || type == VIEW_TYPE_TEAM)
                                && itemPosition + 1 < numberOfItems
                                && getItemViewType(itemPosition + 1) != type -> 2
                        else -> 0
                    }
                }
            }
        ))
    }

    /**
     * The type is whatever int setItems stored in the item; it is not derived from the subclass.
     * onBindViewHolder dispatches on the subclass instead, so the tag and the subclass must stay
     * paired.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    /**
     * Holders that need click handling subscribe once, at creation rather than at bind time. A
     * recycled holder therefore keeps exactly one subscription, whichever row it later shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                VIEW_TYPE_USER -> createUserViewHolder(parent)
                VIEW_TYPE_TITLE -> createTitleViewHolder(parent)
                VIEW_TYPE_CONTACT -> createContactViewHolder(parent)
                VIEW_TYPE_ABOUT -> createAboutViewHolder(parent)
                VIEW_TYPE_EDUCATION -> createEducationViewHolder(parent)
                VIEW_TYPE_SPECIALITY -> createSpecialisationViewHolder(parent)
                VIEW_TYPE_COMPETENCY -> createCompetencyItemViewHolder(parent)
                VIEW_TYPE_TEAM -> createTeamItemViewHolder(parent)
                VIEW_TYPE_OTHER_ITEMS -> createOthersViewHolder(parent)
                VIEW_TYPE_ACHIEVEMENT -> createAchievementItemViewHolder(parent)
                VIEW_TYPE_WORKS -> createWorksItemViewHolder(parent)
                VIEW_TYPE_FOREIGN_LANGUAGE -> createForeignLanguageItemViewHolder(parent)
                VIEW_TYPE_SOCIAL_NETWORKS -> createSocialNetworksItemViewHolder(parent)
                VIEW_TYPE_NO_EKP -> createNoEkpItemViewHolder(parent)
                VIEW_TYPE_EKP -> createEkpItemViewHolder(parent)
                else -> throw IllegalStateException("Illegal view type")
            }

    private fun createUserViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to RecyclerView.
        val view = inflater.inflate(R.layout.profile__details__user_title_item,
                parent,
                false)
        return ViewHolder(view)
    }

    private fun createTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__header_item, parent, false)
        return ViewHolder(view)
    }

    private fun createAboutViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__about_item, parent, false)
        return ViewHolder(view)
    }

    private fun createContactViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__contact_item, parent, false)
        val holder = ViewHolder(view)
        // The item is looked up by adapterPosition at click time instead of being captured,
        // because the holder is reused for different rows. getOrNull turns NO_POSITION (-1) or an
        // index past the end into null. The type check then drops anything that is not a
        // ContactItem.
        holder.itemView.findViewById<TextView>(R.id.contactView).clicks()
                .subscribe {
                    val item = currentList.getOrNull(holder.adapterPosition)
                    if (item is Item.ContactItem) {
                        when (item.type) {
                            // The raw stored value is emitted, not the locale-formatted text that
                            // bindContactViewHolder displays.
                            PHONE -> phoneClicksSubject.onNext(PhoneArgs(item.value))
                            EMAIL -> emailClicksSubject.onNext(EmailArgs(item.value))
                        }
                    }
                }
        return holder
    }

    private fun createEducationViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__education_item, parent, false)
        return ViewHolder(view)
    }

    private fun createSpecialisationViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__specialisation_item,
                parent,
                false)
        return ViewHolder(view)
    }

    private fun createCompetencyItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__prof_competency_item,
                parent,
                false)
        return ViewHolder(view)
    }

    /**
     * Works reuse the competency layout; bindWorksViewHolder fills its competencyNameView and
     * competencyLevelView slots with place and position.
     */
    private fun createWorksItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__prof_competency_item,
                parent,
                false)
        return ViewHolder(view)
    }
    /**
     * Foreign languages also reuse the competency layout and its two text slots.
     */
    private fun createForeignLanguageItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__prof_competency_item,
                parent,
                false)
        return ViewHolder(view)
    }
    private fun createSocialNetworksItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__prof_social_item,
                parent,
                false)
        return ViewHolder(view)
    }


    private fun createNoEkpItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__noekp_item,parent,false)
        return ViewHolder(view)
    }

    private fun createEkpItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__ekp_item,parent,false)
        val holder = ViewHolder(view)
        // Emits Unit with no position lookup. setItems adds either one EkpItem or one NoEkpItem
        // per build, so this button appears at most once.
        holder.itemView.findViewById<TextView>(R.id.unlinkEkpView).clicks()
            .subscribe { unlinkEkpClicksSubject.onNext() }
        return holder
    }

    private fun createTeamItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__teams_item, parent, false)
        val holder = ViewHolder(view)
        // Only the teamView child is the click target, not the whole row. The emitted id comes
        // from the TeamItem found at the holder's current position.
        holder.itemView.findViewById<ConstraintLayout>(R.id.teamView).clicks()
                .subscribe {
                    val item = currentList.getOrNull(holder.adapterPosition)
                    if (item is Item.TeamItem) {
                        teamClicksSubject.onNext(TeamArgs(item.team.id))
                    }
                }
        return holder
    }

    private fun createOthersViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__others_item, parent, false)
        val holder = ViewHolder(view)
        // The whole row is the click target. One layout serves both kinds of "others" row, so the
        // item's type decides which Unit subject fires.
        holder.itemView.clicks()
                .subscribe {
                    val item = currentList.getOrNull(holder.adapterPosition)
                    if (item is Item.OthersItem) {
                        when (item.type) {
                            ACHIEVEMENTS -> otherAchievementClicksSubject.onNext()
                            TEAMS -> otherTeamsClicksSubject.onNext()
                        }
                    }
                }
        return holder
    }

    private fun createAchievementItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.profile__details__achievement_item, parent, false)
        val holder = ViewHolder(view)
        holder.itemView.findViewById<LinearLayout>(R.id.achievementView).clicks()
                .subscribe {
                    val item = currentList.getOrNull(holder.adapterPosition)
                    if (item is Item.AchievementItem) {
                        // The emitted id is the achievement's event id.
                        achievementClicksSubject.onNext(
                                AchievementArgs(item.achievement.event.id))
                    }
                }
        return holder
    }

    /**
     * Dispatch is by Item subtype. The holder passed in is the one created for the item's stored
     * view type, so each subtype must be tagged with the constant whose layout has the views its
     * bind method looks up.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = getItem(position)) {
                is Item.UserItem -> bindUserViewHolder(holder, item)
                is Item.TitleItem -> bindTitleViewHolder(holder, item)
                is Item.AboutItem -> bindAboutViewHolder(holder, item)
                is Item.ContactItem -> bindContactViewHolder(holder, item)
                is Item.EducationItem -> bindEducationViewHolder(holder, item)
                is Item.SpecialisationItem -> bindSpecialisationViewHolder(holder, item)
                is Item.CompetenceItem -> bindCompetenceViewHolder(holder, item)
                is Item.TeamItem -> bindTeamViewHolder(holder, item)
                is Item.AchievementItem -> bindAchievementViewHolder(holder, item)
                is Item.OthersItem -> bindOthersViewHolder(holder, item)
                is Item.WorkItem -> bindWorksViewHolder(holder, item)
                is Item.ForeignLanguageItem -> bindForeignLanguageViewHolder(holder, item)
                is Item.SocialNetworkItem -> bindSocialNetworksViewHolder(holder, item)
                is Item.NoEkpItem -> bindNoEkpViewHolder(holder, item)
                is Item.EkpItem -> bindEkpViewHolder(holder, item)
            }
    }


    /**
     * The when over item.type yields a string resource id, which is then passed to the button's
     * setText.
     */
    private fun bindOthersViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.OthersItem
    ) = with(holder) {
        val button = itemView.findViewById<Button>(R.id.othersButton)
        when (item.type) {
            TEAMS -> R.string.profile__details__show_other_teams_title
            ACHIEVEMENTS -> R.string.profile__details__show_other_achievements
        }.let(button::setText)
    }

    private fun bindTitleViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.TitleItem
    ) = with(holder) {
        itemView.findViewById<TextView>(R.id.titleView).setText(item.title)
    }

    private fun bindUserViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.UserItem
    ) = with(holder) {
        val context = itemView.context
        val user = item.user
        // Glide loads the photo URL into a circular crop and shows the placeholder drawable while
        // loading.
        GlideApp.with(context)
                .load(user.photo?.url)
                .circleCrop()
                .placeholder(R.drawable.ic_user_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.userAvatarView))

        val userName = itemView.findViewById<TextView>(R.id.userNameView)
        userName.text = FormatUtils.formatUserName(context,
                user.firstName,
                user.lastName,
                user.email,
                user.id)
        val dateOfBirth = user.dateOfBirth
        val dateView = itemView.findViewById<TextView>(R.id.userDateView)
        // Setting GONE when the date is missing also hides a date left visible by a previous user
        // bound to this recycled holder. The date uses the default locale's short format.
        if (dateOfBirth != null) {
            dateView.text = DateFormat.getDateInstance(DateFormat.SHORT).format(dateOfBirth)
            dateView.visibility = View.VISIBLE
        } else {
            dateView.visibility = View.GONE
        }
    }

    private fun bindAboutViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.AboutItem
    ) = with(holder) {
        val aboutView = itemView.findViewById<TextView>(R.id.aboutView)
        // The about text is parsed as HTML, so markup in it renders as styling instead of showing
        // as literal tags.
        aboutView.text = Html.fromHtml(item.about)
    }

    private fun bindContactViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.ContactItem
    ) = with(holder) {
        val contactView = itemView.findViewById<TextView>(R.id.contactView)
        contactView.text = when (item.type) {
            // The number is formatted for the default locale's country. formatNumber returns null
            // when it cannot format the number, and the raw value is shown then.
            PHONE -> PhoneNumberUtils.formatNumber(item.value, Locale.getDefault().country) ?: item.value
            EMAIL -> item.value
        }
        val drawable = when (item.type) {
            PHONE -> R.drawable.ic_phone
            EMAIL -> R.drawable.ic_email_accent
        }
        // Only the start (left) icon is set; the three zeros clear any other compound drawables.
        contactView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
    }

    private fun bindEducationViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.EducationItem
    ) = with(holder) {
        val context = itemView.context
        val education = item.education
        val levelView = itemView.findViewById<TextView>(R.id.educationLevelView)
        levelView.text = education.educationLevel.name
        val facultyView = itemView.findViewById<TextView>(R.id.facultyView)
        // The speciality direction and the end year fill the two arguments of a format string
        // resource.
        facultyView.text = context.getString(R.string
                .profile__details__education_year_format,
                education.specialityDirection,
                education.endYear)
        val institutionView = itemView.findViewById<TextView>(R.id.institutionView)
        institutionView.text = education.institution
    }

    private fun bindSpecialisationViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.SpecialisationItem
    ) = with(holder) {
        val specialisationView = itemView.findViewById<TextView>(R.id.specialisationView)
        // All specialisations share one row, joined with " · ". setItems adds this item only when
        // the list is non-empty.
        specialisationView.text = item.specialisations
                .joinToString(" · ") { it.name }
    }

    private fun bindCompetenceViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.CompetenceItem
    ) = with(holder) {
        val competence = item.competence
        // Competence name and level come from nested name fields on the competence entry.
        itemView.findViewById<TextView>(R.id.competencyNameView).text = competence.competence.name
        itemView.findViewById<TextView>(R.id.competencyLevelView).text = competence.level.name
    }

    private fun bindWorksViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.WorkItem
    ) = with(holder) {
        val work = item.work
        // Place goes into the name slot and position into the level slot of the shared layout.
        itemView.findViewById<TextView>(R.id.competencyNameView).text = work.place
        itemView.findViewById<TextView>(R.id.competencyLevelView).text = work.position
    }
    private fun bindForeignLanguageViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.ForeignLanguageItem
    ) = with(holder) {
        val language = item.language
        // A null language or proficiency sets null text, which leaves that TextView empty.
        itemView.findViewById<TextView>(R.id.competencyNameView).text = language.foreignLanguage?.name
        itemView.findViewById<TextView>(R.id.competencyLevelView).text = language.languageProficiency?.name
    }

    private fun bindSocialNetworksViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Item.SocialNetworkItem
    ) = with(holder) {
        val social = item.socialNetwork.link
        itemView.findViewById<TextView>(R.id.socialNameView).text = if (!social.startsWith("http")) "http://$social" else social
    }

    private fun bindNoEkpViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.NoEkpItem
    ) = with(holder){
        // Both texts are fixed literals, set again on every bind.
        itemView.findViewById<TextView>(R.id.noEkpTitleView).text = "Карта не привязана"
        itemView.findViewById<TextView>(R.id.noEkpDescriptionView).text ="Привяжите карту, чтобы получать бонусы за участие в мероприятиях"
    }

    private fun bindEkpViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.EkpItem
    ) = with(holder){
        // restrictedValue, bonusBalance and updatedAt are placed into fixed literal templates.
        // updatedAt is shown as day.month.two-digit year, then hour:minute on a 24-hour clock.
        itemView.findViewById<TextView>(R.id.ekpTitleView).text = "Карта ${item.ekp.restrictedValue}"
        itemView.findViewById<TextView>(R.id.ekpDescriptionView).text ="Бонусный баланс: ${item.ekp.bonusBalance}"
        itemView.findViewById<TextView>(R.id.ekpReloadView).text ="Актуально на: ${SimpleDateFormat("dd.MM.yy, HH:mm").format(item.ekp.updatedAt)}"
        itemView.findViewById<TextView>(R.id.unlinkEkpView).text ="ОТВЯЗАТЬ ЕДИНУЮ КАРТУ ПЕТЕРБУРЖЦА"
    }

    private fun bindTeamViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.TeamItem
    ) = with(holder) {
        val context = itemView.context
        val team = item.team
        GlideApp.with(context)
                .load(team.logo?.url)
                .circleCrop()
                .placeholder(R.drawable.ic_team_image_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.teamLogoView))
        itemView.findViewById<TextView>(R.id.teamNameView).text = team.name
        // count is passed twice: once to choose the plural form and once as the format argument.
        // For example, 1 and 5 can select different plural forms.
        val count = team.participantCount
        itemView.findViewById<TextView>(R.id.participantsCountView).text =
                context.resources.getQuantityString(
                        R.plurals.profile__details__team_participants_format,
                        count,
                        count)
    }

    private fun bindAchievementViewHolder(
            holder: RecyclerView.ViewHolder,
            item: Item.AchievementItem
    ) = with(holder) {
        val context = itemView.context
        itemView.findViewById<FrameLayout>(R.id.achievementLogoView).apply {
            // The oval outline plus clipToOutline makes the background draw as an ellipse sized to
            // the view, which is a circle when width equals height. The background resource is
            // chosen from the item's position.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
            clipToOutline = true
            setBackgroundResource(AchievementUtils.getColor(item.position))
        }
        val achievement = item.achievement
        itemView.findViewById<TextView>(R.id.achievementNameView).text = achievement.event.name
        // Inside run, startDate and endDate are the event's fields. A range is shown only when
        // endDate is non-null and differs from startDate by equals. Otherwise only startDate is
        // shown, so an event whose start equals its end displays a single date.
        achievement.event.run {
            itemView.findViewById<TextView>(R.id.achievementDescriptionView).text =
                    context.getString(
                            R.string.profile__details__achievement_format,
                            achievement.nominationName,
                            if (endDate != null && startDate != endDate) {
                                context.getString(
                                        R.string.data_range_format,
                                        DateFormat.getDateInstance(DateFormat.SHORT)
                                                .format(startDate),
                                        DateFormat.getDateInstance(DateFormat.SHORT)
                                                .format(endDate))
                            } else {
                                DateFormat.getDateInstance(DateFormat.SHORT).format(startDate)
                            }
                    )
        }
    }

    /**
     * Rebuilds the whole list on every call and passes it to submitList, which diffs it against
     * the previous list. The order in which items are added here is the order on screen.
     */
    fun setItems(user: UserDetails) {
        val items = mutableListOf<Item>()
        // The user header is always first, and the divider callback gives it its own style.
        items += UserItem(VIEW_TYPE_USER, user)
        with(user) {
            // The general-info title appears only if at least one of about, phone or contact email
            // is non-empty. For example, a user with only a phone gets TITLE followed by one
            // CONTACT row.
            if (!let { it.about.isNullOrEmpty() && it.phone.isNullOrEmpty() && it.contactEmail.isNullOrEmpty() }) {
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__general_info_title)
                if (!about.isNullOrEmpty()) items += AboutItem(VIEW_TYPE_ABOUT, about)
                if (!phone.isNullOrEmpty()) {
                    items += ContactItem(
                            VIEW_TYPE_CONTACT,
                            PHONE,
                            phone)
                }
                if (!contactEmail.isNullOrEmpty()) {
                    items += ContactItem(
                            VIEW_TYPE_CONTACT,
                            EMAIL,
                            contactEmail)
                }
            }
            // The sex title is added unconditionally, even when no value row follows it.
            items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__sex_title)
            // The !! is reached only after the check above has shown that sex is non-null and its
            // name is non-empty. The same pattern guards district, status, educationLevel and
            // clothingSize below.
            if (!sex?.name.isNullOrEmpty())  items += AboutItem(VIEW_TYPE_ABOUT, sex!!.name)
            if (!registrationAddress.isNullOrEmpty()){
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__registration_address_title)
                items += AboutItem(VIEW_TYPE_ABOUT, registrationAddress)
            }
            if (!residenceAddress.isNullOrEmpty()){
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__residence_address_title)
                items += AboutItem(VIEW_TYPE_ABOUT, residenceAddress)
            }
            if (!district?.name.isNullOrEmpty()){
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__district_title)
                items += AboutItem(VIEW_TYPE_ABOUT, district!!.name)
            }
            if (!status?.name.isNullOrEmpty()){
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__status_title)
                items += AboutItem(VIEW_TYPE_ABOUT, status!!.name)
            }
            if (!educationLevel?.name.isNullOrEmpty()){
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__education_level_title)
                items += AboutItem(VIEW_TYPE_ABOUT, educationLevel!!.name)
            }
            if (!volunteerOrganization.isNullOrEmpty()){
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__volunteer_organization_title)
                items += AboutItem(VIEW_TYPE_ABOUT, volunteerOrganization)
            }
            if (!clothingSize?.name.isNullOrEmpty()) {
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__clothing_size_title)
                items += AboutItem(VIEW_TYPE_ABOUT, clothingSize!!.name)
            }
            // The driver-licence section is always present. A missing licence shows a fixed
            // literal rather than omitting the row.
            items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__driver_license_title)
            if (driverLicense != null) {
                items += AboutItem(VIEW_TYPE_ABOUT, driverLicense!!.name)
            } else {
                items += AboutItem(VIEW_TYPE_ABOUT, "Нет")
            }
            if (!personalAchievements.isNullOrEmpty()) {
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__personal_achievements_title)
                items += AboutItem(VIEW_TYPE_ABOUT, personalAchievements)
            }
            // adulthoodCutoff is the current moment minus 18 years. The parent-agreement section appears when
            // the birth date is unknown or later than that moment. A birth date exactly 18 years
            // back counts as adult.
            val adulthoodCutoff = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }
            if (!(dateOfBirth != null && dateOfBirth <= adulthoodCutoff.time)) {
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__is_parent_agreed_title)
                // isParentAgreed is nullable, and only true selects the "received" text, so null
                // and false display the same text.
                if (isParentAgreed == true) {
                    items += AboutItem(VIEW_TYPE_ABOUT, "Получено")
                } else {
                    items += AboutItem(VIEW_TYPE_ABOUT, "Не получено")
                }
            }

            // Each education gets its own row under a single title.
            if (educations.isNotEmpty()) {
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__education_title)
                educations.forEach { education ->
                    items += EducationItem(VIEW_TYPE_EDUCATION, education)
                }
            }
            if (works.isNotEmpty()) {
                items += TitleItem(VIEW_TYPE_TITLE, R.string.profile__details__works_title)
                works.forEach { work ->
                    items += WorkItem(VIEW_TYPE_WORKS, work)
                }
            }
            // Unlike educations and works, all specialities go into one SpecialisationItem.
            if (specialities.isNotEmpty()) {
                items += TitleItem(
                        VIEW_TYPE_TITLE,
                        R.string.profile__details__specialisation_title)
                items += SpecialisationItem(
                        VIEW_TYPE_SPECIALITY, specialities)
            }

            items += TitleItem(
                    VIEW_TYPE_TITLE,
                    R.string.profile__details__ekp_title
            )
            // The local copy is what the null check below narrows to non-null for the EkpItem
            // constructor.
            val ekp = ekp

            // The card row appears only when hasEkp is true and ekp is non-null. Every other case,
            // including hasEkp true with a null ekp, gets the no-card row. Exactly one of the two
            // follows the card title.
            if (hasEkp == true && ekp != null) {
                items += EkpItem(
                    VIEW_TYPE_EKP, ekp
                )
            } else {
                items += NoEkpItem(VIEW_TYPE_NO_EKP)
            }
            // Competences, languages and social networks each get one row per entry under their
            // own title, and only when their list is non-empty.
            if (competences.isNotEmpty()) {
                items += TitleItem(
                        VIEW_TYPE_TITLE,
                        R.string.profile__details__competencies_title)
                competences.forEach { competence ->
                    items += CompetenceItem(
                            VIEW_TYPE_COMPETENCY, competence)
                }
            }
            if (foreignLanguages.isNotEmpty()) {
                items += TitleItem(
                    VIEW_TYPE_TITLE,
                    R.string.profile__details__foreign_languages_title)
                foreignLanguages.forEach { language ->
                    items += ForeignLanguageItem(
                        VIEW_TYPE_FOREIGN_LANGUAGE, language)
                }
            }
            if (socialNetworks.isNotEmpty()) {
                items += TitleItem(
                    VIEW_TYPE_TITLE,
                    R.string.profile__details__social_networks_title)
                socialNetworks.forEach { network ->
                    items += SocialNetworkItem(
                        VIEW_TYPE_SOCIAL_NETWORKS, network)
                }
            }
            if (teams.isNotEmpty()) {
                items += TitleItem(
                        VIEW_TYPE_TITLE,
                        R.string.profile__details__teams_title)
                // At most TEAMS_LIMIT (3) teams are listed. With 5 teams, 3 TeamItems are added,
                // then one OthersItem of type TEAMS; with exactly 3 teams there is no OthersItem.
                teams.take(TEAMS_LIMIT).forEach { team ->
                    items += TeamItem(VIEW_TYPE_TEAM, team)
                }
                if (teams.size > TEAMS_LIMIT) {
                    items += OthersItem(VIEW_TYPE_OTHER_ITEMS, TEAMS)
                }
            }
            if (achievements.isNotEmpty()) {
                items += TitleItem(
                        VIEW_TYPE_TITLE,
                        R.string.profile__details__achievements_title)
                // forEachIndexed passes the index 0 to 2 as the item's position, and
                // bindAchievementViewHolder uses it to pick the badge background.
                achievements.take(ACHIEVEMENTS_LIMIT).forEachIndexed { index, achievement ->
                    items += AchievementItem(
                            VIEW_TYPE_ACHIEVEMENT, achievement, index)
                }
                // This check uses achievementsCount, not achievements.size. The more-row therefore
                // appears whenever the reported total exceeds 3, even if the loaded list holds 3
                // or fewer entries.
                if (achievementsCount > ACHIEVEMENTS_LIMIT) {
                    items += OthersItem(VIEW_TYPE_OTHER_ITEMS, ACHIEVEMENTS)
                }
            }
        }
        // submitList replaces the whole displayed list with this one and diffs the two via
        // ItemCallback.
        submitList(items)
    }

    /**
     * Two items count as the same row whenever their view types match, so, for example, any two
     * TitleItems are matched as one item that may have changed. areContentsTheSame then uses
     * equals to decide whether the matched row needs rebinding.
     */
    private object ItemCallback : DiffUtil.ItemCallback<Item>() {

        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
                oldItem.viewType == newItem.viewType

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
                oldItem == newItem
    }

    /**
     * A plain holder that caches no child views, so every bind method calls findViewById again.
     */
    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {

        /**
         * These ints are stored in each Item and drive layout selection and the divider callback.
         * Each must stay distinct, because onCreateViewHolder and the divider logic compare
         * against them by value.
         */
        private const val VIEW_TYPE_USER = 0
        private const val VIEW_TYPE_TITLE = 1
        private const val VIEW_TYPE_ABOUT = 2
        private const val VIEW_TYPE_CONTACT = 3
        private const val VIEW_TYPE_EDUCATION = 4
        private const val VIEW_TYPE_SPECIALITY = 5
        private const val VIEW_TYPE_COMPETENCY = 6
        private const val VIEW_TYPE_TEAM = 7
        private const val VIEW_TYPE_OTHER_ITEMS = 8
        private const val VIEW_TYPE_ACHIEVEMENT = 9
        private const val VIEW_TYPE_WORKS = 10
        private const val VIEW_TYPE_FOREIGN_LANGUAGE = 11
        private const val VIEW_TYPE_SOCIAL_NETWORKS = 12
        private const val VIEW_TYPE_NO_EKP = 13
        private const val VIEW_TYPE_EKP = 14
        private const val VIEW_TYPE_UNLINK_EKP = 15

        /**
         * The number of teams and of achievements shown inline before an OthersItem row is added
         * for the rest.
         */
        private const val TEAMS_LIMIT = 3
        private const val ACHIEVEMENTS_LIMIT = 3
    }
}
