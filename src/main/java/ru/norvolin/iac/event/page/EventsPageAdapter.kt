/*
 * Gives the view pager one fragment and one tab title for each EventsPageType, and maps every
 * pager position to a type by its ordinal.
 */
package ru.norvolin.iac.event.page

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import ru.norvolin.iac.R

class EventsPageAdapter(
        fragmentManager: FragmentManager,
        private val context: Context
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = EventsPageFragment.create(getPageType(position))

    override fun getCount(): Int = EventsPageType.values().size

    override fun getPageTitle(position: Int): CharSequence = when (getPageType(position)) {
        EventsPageType.EVENTS -> context.getString(R.string.events_tab_events)
        EventsPageType.PROJECTS -> context.getString(R.string.events_tab_projects)
        EventsPageType.COMPETITIONS -> context.getString(R.string.events_tab_contests)
    }

    private fun getPageType(position: Int) = EventsPageType.forPosition(position)

    fun attachTo(target: ViewPager) {
        // A limit equal to the page count keeps every other page's fragment alive instead of
        // destroying it on swipe.
        target.offscreenPageLimit = EventsPageType.values().size
        target.adapter = this
    }
}
