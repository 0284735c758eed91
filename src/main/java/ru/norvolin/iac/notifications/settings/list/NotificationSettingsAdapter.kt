/*
 * Renders notification settings as a RecyclerView list. setItems turns a NotificationSettings
 * value into rows, submitList diffs them against the current list, and onBindViewHolder fills each
 * row. A radio group row picks the settings type, and only for VARIABLE does a title row follow,
 * with one switch row per subscription. User taps go to two PublishSubjects that are exposed as
 * hidden observables, so callers can observe settings-type and subscription changes but cannot
 * emit them. attachTo wires the adapter, a linear layout manager and the divider decoration to a
 * RecyclerView.
 */
package ru.norvolin.iac.notifications.settings.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.notifications_settings__subscription_item.view.*
import kotlinx.android.synthetic.main.notifications_settings__type_item.view.*
import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.value.NotificationSettings
import ru.norvolin.iac.core.domain.value.NotificationSettings.Type
import ru.norvolin.iac.core.view.recyclerView.DividerItemDecoration
import ru.norvolin.iac.notifications.push.args.SubscriptionArgs

internal class NotificationSettingsAdapter : ListAdapter<Item, RecyclerView.ViewHolder>(DiffCallback) {

    companion object {
        /**
         * Row view types; each Item carries one of these, so getItemViewType reads it straight
         * from the item.
         */
        private const val SETTINGS_TYPE_VIEW_TYPE = 0
        private const val SUBSCRIPTION_TITLE_VIEW_TYPE = 1
        private const val SUBSCRIPTION_VIEW_TYPE = 2
    }

    /**
     * Emits the subscription id and the new checked state each time the user toggles a
     * subscription switch; hide() keeps outside code from calling onNext.
     */
    private val subscriptionChangesSubject = PublishSubject.create<SubscriptionArgs>()
    val subscriptionChanges: Observable<SubscriptionArgs> = subscriptionChangesSubject.hide()

    private val settingsTypeChangesSubject = PublishSubject.create<Type>()
    val settingsTypeChanges: Observable<Type> = settingsTypeChangesSubject.hide()

    override fun getItemViewType(position: Int) = getItem(position).viewType

    /**
     * Any view type other than the three constants throws, so a new Item kind needs a branch here
     * as well.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        SETTINGS_TYPE_VIEW_TYPE -> createSettingsTypeViewHolder(parent)
        SUBSCRIPTION_TITLE_VIEW_TYPE -> createSubscriptionTitleViewHolder(parent)
        SUBSCRIPTION_VIEW_TYPE -> createSubscriptionViewHolder(parent)
        else -> throw IllegalStateException("Illegal view type")
    }

    private fun createSettingsTypeViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notifications_settings__type_item, parent, false)).apply {
            itemView.apply {
                // checkedChanges emits the currently checked id on subscribe as well as on later
                // changes, and the subscription lives as long as this holder's view.
                radioGroup.checkedChanges().subscribe {
                    // Only react to changes made by the user, not to programmatic binding
                    if (nothingButton.isPressed || allButton.isPressed || variableButton.isPressed) {
                        // Maps the checked button id to the settings type; an id outside the three
                        // buttons throws inside the subscriber.
                        settingsTypeChangesSubject.onNext(
                            when (it) {
                                R.id.nothingButton -> Type.NOTHING
                                R.id.allButton -> Type.ALL
                                R.id.variableButton -> Type.VARIABLE
                                else -> throw IllegalStateException()
                            }
                        )
                    }
                }
            }
        }
    }

    private fun createSubscriptionTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.notifications_settings__subscription_title_item, parent, false)
        )
    }

    private fun createSubscriptionViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notifications_settings__subscription_item, parent, false)).apply {
            itemView.apply {
                subscriptionView.checkedChanges().subscribe { checked ->
                    // Only react to changes made by the user, not to programmatic binding
                    if (subscriptionView.isPressed) {
                        (currentList.getOrNull(adapterPosition) as? Item.SubscriptionItem)?.let {
                            val subscription = it.subscription
                            subscriptionChangesSubject.onNext(SubscriptionArgs(subscription.id, checked))
                        }
                    }
                }
            }
        }
    }

    /**
     * Title rows match neither branch and are not bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position).also {
            when (it) {
                is Item.SettingsTypeItem -> holder.bindSettingsTypeViewHolder(it)
                is Item.SubscriptionItem -> holder.bindSubscriptionViewHolder(it)
            }
        }
    }

    private fun RecyclerView.ViewHolder.bindSettingsTypeViewHolder(item: Item.SettingsTypeItem) {
        itemView.apply {
            // Checking one button of a radio group unchecks the others, so setting isChecked on
            // the matching button is enough.
            when (item.settingsType) {
                Type.NOTHING -> nothingButton
                Type.ALL -> allButton
                Type.VARIABLE -> variableButton
            }.isChecked = true
        }
    }

    private fun RecyclerView.ViewHolder.bindSubscriptionViewHolder(item: Item.SubscriptionItem) {
        itemView.apply {
            subscriptionView.apply {
                // Inside these apply blocks, name and value resolve to the subscription, while
                // text and isChecked resolve to the switch view.
                item.subscription.apply {
                    text = name
                    if (isChecked != value) {
                        isChecked = value
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole row list on every call. For example, VARIABLE with 3 subscriptions gives
     * 5 rows (type, title and 3 subscriptions), while NOTHING or ALL gives only the type row;
     * submitList then applies only the differences.
     */
    fun setItems(settings: NotificationSettings) {
        mutableListOf<Item>().apply {
            val type = settings.type
            add(Item.SettingsTypeItem(SETTINGS_TYPE_VIEW_TYPE, type))
            if (type == Type.VARIABLE) {
                add(Item.SubscriptionsTitleItem(SUBSCRIPTION_TITLE_VIEW_TYPE))
                settings.subscriptions.forEach {
                    add(Item.SubscriptionItem(SUBSCRIPTION_VIEW_TYPE, it))
                }
            }
            submitList(this)
        }
    }

    /**
     * Each call adds another divider decoration, so calling it twice on one RecyclerView stacks
     * dividers.
     */
    fun attachTo(target: RecyclerView) {
        target.adapter = this
        target.context.let {
            target.layoutManager = LinearLayoutManager(it)
            target.addItemDecoration(
                DividerItemDecoration(
                    it,
                    0,
                    0,
                    0,
                    it.resources.getDimensionPixelOffset(R.dimen.separator_height),
                    R.color.colorStroke
                ) {
                    // The lambda gets an adapter position and returns 4 only for the subscriptions
                    // title row and 0 for every other row.
                    when (getItem(it)) {
                        is Item.SubscriptionsTitleItem -> 4
                        else -> 0
                    }
                }
            )
        }
    }

    /**
     * The type row and the title row each count as the same item across lists, so a new settings
     * type shows as a content change of one row; subscription rows match by checkIdentity.
     */
    private object DiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
            when {
                oldItem is Item.SettingsTypeItem && newItem is Item.SettingsTypeItem -> true
                oldItem is Item.SubscriptionsTitleItem && newItem is Item.SubscriptionsTitleItem -> true
                oldItem is Item.SubscriptionItem && newItem is Item.SubscriptionItem -> oldItem.subscription.checkIdentity(newItem.subscription)
                else -> false
            }

        /**
         * Uses the data-class equals, so a row counts as changed when its view type, settings type
         * or subscription differs.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem == newItem
    }

    /**
     * Plain holder; rows reach their views through itemView and the synthetic view accessors.
     */
    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
