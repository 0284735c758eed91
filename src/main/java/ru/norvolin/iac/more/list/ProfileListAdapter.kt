/*
 * Builds the profile screen's list and turns row taps into three observable streams. The list has
 * a header row, which is either a login prompt or the signed-in user, followed by one menu row per
 * ProfileMenuItemType. setItems assembles the Item list and hands it to ListAdapter, which diffs
 * it with ItemCallback. getItemViewType picks the header or menu layout, and onBindViewHolder
 * fills it in. Click subscriptions are made once per holder at creation and find their row at tap
 * time, so a menu row emits only after bindMenuViewHolder has tagged it. attachTo wires the
 * adapter, a vertical layout manager and a divider decoration to a RecyclerView.
 */
package ru.norvolin.iac.more.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import ru.norvolin.iac.common.extensions.rx.onNext
import ru.norvolin.iac.core.domain.entity.OwnUserProfile
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.utils.FormatUtils
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.more.UserArgs
import ru.norvolin.iac.more.list.model.Item
import ru.norvolin.iac.more.list.model.ProfileMenuItemType
import ru.norvolin.iac.more.list.model.ProfileSelectedItemArgs
import ru.norvolin.iac.R

class ProfileListAdapter : ListAdapter<Item, ProfileListAdapter.ViewHolder>(ItemCallback) {

    /**
     * Each subject stays private and is exposed through hide(), so subscribers can listen but
     * cannot push events.
     */
    private val headerClickSubject = PublishSubject.create<Unit>()
    val headerClicks: Observable<Unit> = headerClickSubject.hide()

    private val profileClicksSubject = PublishSubject.create<UserArgs>()
    val profileClicks: Observable<UserArgs> = profileClicksSubject.hide()

    private val itemClickSubject = PublishSubject.create<ProfileSelectedItemArgs>()
    val itemClicks: Observable<ProfileSelectedItemArgs> = itemClickSubject.hide()

    fun attachTo(target: RecyclerView) {
        val context = target.context
        target.adapter = this
        target.layoutManager = LinearLayoutManager(context)

        val separatorHeight = context.resources.getDimensionPixelOffset(R.dimen.separator_height)
        // The lambda gives 8 only for the ARTICLES menu row and 0 for every other position,
        // including both header types.
        val decoration = DividerItemDecoration(
            context, 0, 0, 0, separatorHeight, R.color.colorStroke
        ) { position ->
            val isProfileMenuItemType = getItemViewType(position) == VIEW_TYPE_PROFILE_MENU_ITEM
            val item = getItem(position)
            val isNoDivideItem = item is Item.ProfileMenuItem && item.profileMenuItemType == ProfileMenuItemType.ARTICLES
            if (isProfileMenuItemType && isNoDivideItem) 8 else 0
        }
        target.addItemDecoration(decoration)
    }

    /**
     * The view type is carried by the item itself, filled in from the companion constants by
     * setItems.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            // Login and user share one header layout; the bind step decides which content it
            // shows.
            VIEW_TYPE_LOGIN, VIEW_TYPE_USER -> createHeaderViewHolder(parent)
            VIEW_TYPE_PROFILE_MENU_ITEM -> createProfileMenuItemViewHolder(parent)
            else -> throw IllegalStateException("Illegal view type")
        }
    }

    private fun createHeaderViewHolder(parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.profile__header_item, parent,
            false
        )
        val holder = ViewHolder(itemView)
        // The subscription is made once per holder, but rows are recycled, so the item is looked
        // up from adapterPosition at tap time rather than captured here.
        holder.itemView.findViewById<ConstraintLayout>(R.id.profileView).clicks()
            .subscribe {
                val position = holder.adapterPosition
                // NO_POSITION is reported while a row is being removed or before a pending layout,
                // and such a tap is dropped.
                if (position == RecyclerView.NO_POSITION) return@subscribe
                val item = getItem(position)
                // Login rows emit a bare Unit on headerClicks. User rows emit their userId on
                // profileClicks, taken from the current list, so it reflects the latest setItems
                // even if the row was not rebound.
                if (item is Item.LoginItem) headerClickSubject.onNext() else if (item is Item.UserItem) profileClicksSubject.onNext(
                    UserArgs(item.userId)
                )
            }
        return holder
    }

    private fun createProfileMenuItemViewHolder(parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.profile__item, parent,
            false
        )
        val holder = ViewHolder(itemView)
        holder.itemView.clicks()
            .subscribe {
                // Reads the tag written by bindMenuViewHolder. A holder that was never bound has
                // no ProfileMenuItemType tag and emits nothing.
                val profileMenuItemType = holder.itemView.getTag(R.id.tag_view_item)
                if (profileMenuItemType is ProfileMenuItemType)
                    itemClickSubject.onNext(ProfileSelectedItemArgs(profileMenuItemType))
            }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatches on the item's class, not its view type. A type not matched here leaves the
        // holder as it was.
        if (item is Item.ProfileMenuItem) bindMenuViewHolder(holder, item) else if (item is Item.LoginItem) bindLoginViewHolder(
            holder
        ) else if (item is Item.UserItem) bindUserViewHolder(holder, item)
    }

    private fun bindUserViewHolder(holder: ViewHolder, item: Item.UserItem) {
        val itemView = holder.itemView
        val context = itemView.context
        // Glide shows the placeholder while the photo loads and whenever item.photo is null, since
        // setItems passes user.photo?.url.
        GlideApp.with(context)
            .load(item.photo)
            .circleCrop()
            .placeholder(R.drawable.ic_user_placeholder)
            .into(itemView.findViewById<ImageView>(R.id.userAvatarView))
        itemView.findViewById<TextView>(R.id.userNameView).apply {
            text = FormatUtils.formatUserName(
                context,
                item.firstName, item.lastName, item.email, item.userId
            )
        }
        itemView.findViewById<TextView>(R.id.profileDescriptionView).setText(R.string.profile__open_profile)
    }

    private fun bindLoginViewHolder(holder: ViewHolder) {
        val itemView = holder.itemView
        itemView.findViewById<ImageView>(R.id.userAvatarView).setImageResource(R.drawable.ic_lock)
        itemView.findViewById<TextView>(R.id.userNameView).setText(R.string.profile__header__empty_profile)
        itemView.findViewById<TextView>(R.id.profileDescriptionView)
            .setText(R.string.profile__header__profile_access)
    }

    private fun bindMenuViewHolder(holder: ViewHolder, item: Item.ProfileMenuItem) {
        val itemView = holder.itemView
        val iconView = itemView.findViewById<ImageView>(R.id.iconView)
        val titleView = itemView.findViewById<TextView>(R.id.profileItemTitle)
        // Menu types without a case keep whatever icon and title the view already had. The tag
        // below is still set, so their taps are still reported.
        when (item.profileMenuItemType) {
            ProfileMenuItemType.TEAMS -> {
                iconView.setImageResource(R.drawable.ic_team)
                titleView.setText(R.string.profile__item__teams)
            }
            ProfileMenuItemType.ARTICLES -> {
                iconView.setImageResource(R.drawable.ic_article)
                titleView.setText(R.string.profile__item__articles)
            }
            ProfileMenuItemType.NOTIFICATIONS -> {
                iconView.setImageResource(R.drawable.ic_menu_notifications)
                titleView.setText(R.string.profile__item__notifications)
            }
            ProfileMenuItemType.ABOUT -> {
                iconView.setImageResource(R.drawable.ic_info)
                titleView.setText(R.string.profile__item__about_app)
            }
            else -> {
            }
        }
        // This tag is the only link between a menu row and its click handler in
        // createProfileMenuItemViewHolder.
        itemView.setTag(R.id.tag_view_item, item.profileMenuItemType)
    }

    /**
     * A non-null user gives a UserItem header and every menu type. A null user gives a LoginItem
     * header and omits NOTIFICATIONS. For example, if the enum held just TEAMS, ARTICLES,
     * NOTIFICATIONS and ABOUT, a null user would yield four rows and a signed-in user five.
     */
    fun setItems(user: OwnUserProfile?) {
        val list: ArrayList<Item> = ArrayList()
        if (user != null) {
            list.add(
                Item.UserItem(
                    VIEW_TYPE_USER, user.id, user.firstName, user.lastName,
                    user.email, user.photo?.url
                )
            )
        } else {
            list.add(Item.LoginItem(VIEW_TYPE_LOGIN))
        }
        // Menu rows follow the enum's declaration order.
        for (profileMenuItemType in ProfileMenuItemType.values()) {
            if (user != null || profileMenuItemType != ProfileMenuItemType.NOTIFICATIONS) {
                list.add(Item.ProfileMenuItem(VIEW_TYPE_PROFILE_MENU_ITEM, profileMenuItemType))
            }
        }
        // ListAdapter diffs the new list against the previous one off the main thread and then
        // dispatches only the changed rows.
        submitList(list)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    object ItemCallback : DiffUtil.ItemCallback<Item>() {

        /**
         * Identity is only the view type, so all menu rows count as the same item. A LoginItem (0)
         * replacing a UserItem (2) counts as a removal plus an insertion, not an update.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem.viewType == newItem.viewType
        }

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Two login items carry nothing else to compare, so they never trigger a rebind.
            if (oldItem is Item.LoginItem && newItem is Item.LoginItem) {
                return true
            } else if (oldItem is Item.UserItem && newItem is Item.UserItem) {
                // userId is not compared here, so a new id with an identical email, name and photo
                // does not rebind the header.
                if (oldItem.email == newItem.email
                    && oldItem.firstName == newItem.firstName && oldItem.lastName == newItem.lastName && oldItem.photo == newItem.photo
                ) {
                    return true
                }
            } else if (oldItem is Item.ProfileMenuItem && newItem is Item.ProfileMenuItem) {
                // Because every menu row counts as the same item, a changed menu type at the same
                // position shows up as a content change and a rebind.
                return oldItem.profileMenuItemType == newItem.profileMenuItemType
            }
            return false
        }
    }

    companion object {
        /**
         * These values are stored in each Item's viewType. Both 0 and 2 map to the header layout
         * in onCreateViewHolder.
         */
        private const val VIEW_TYPE_LOGIN = 0
        private const val VIEW_TYPE_PROFILE_MENU_ITEM = 1
        private const val VIEW_TYPE_USER = 2
    }
}
