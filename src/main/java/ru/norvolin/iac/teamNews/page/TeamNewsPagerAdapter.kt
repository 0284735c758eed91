/*
 * Supplies the team-news ViewPager with one TeamNewsPageFragment per TeamNewsPageType, passing the
 * type in the fragment arguments and taking tab titles from string resources.
 */
package ru.norvolin.iac.teamNews.page

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ru.norvolin.iac.R

class TeamNewsPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The count follows the enum, so forPosition never receives an out-of-range position from the
     * pager.
     */
    override fun getCount(): Int = TeamNewsPageType.values().size

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position.
     */
    override fun getItem(position: Int): Fragment = TeamNewsPageFragment().apply {
        arguments = TeamNewsPageFragment.createArguments(TeamNewsPageType.forPosition(position))
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (TeamNewsPageType.forPosition(position)) {
            TeamNewsPageType.TEAMS -> context.getString(R.string.teams__tab_teams)
            TeamNewsPageType.PRETENDERS -> context.getString(R.string.teams__tab_pretender)
        }
    }
}
