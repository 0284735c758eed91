/*
 * Pager adapter that turns each competitions page type into a fragment and a tab title. It goes
 * through TeamCompetitionsPageType.forPosition so that position, page and title stay consistent,
 * and it passes the same team id to each page fragment.
 */
package ru.norvolin.iac.team.competitions

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ru.norvolin.iac.R
import ru.norvolin.iac.team.competitions.page.achievements.AchievementsFragment
import ru.norvolin.iac.team.competitions.page.teamNews.TeamNewsFragment

/**
 * Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state,
 * while the other page stops at started.
 */
class TeamCompetitionsPagerAdapter(
        fragmentManager: FragmentManager,
        private val context: Context,
        private val teamId: Long
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The count follows the enum size, so adding an entry also requires a branch in both when
     * expressions below.
     */
    override fun getCount(): Int = TeamCompetitionsPageType.values().size

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so the
     * team id must travel in the arguments.
     */
    override fun getItem(position: Int): Fragment {
        return when (TeamCompetitionsPageType.forPosition(position)) {
            TeamCompetitionsPageType.SPECIFIC_TEAM_NEWS -> TeamNewsFragment().apply {
                this.arguments = TeamNewsFragment.createArguments(teamId)
            }
            TeamCompetitionsPageType.ACHIEVEMENT -> AchievementsFragment().apply {
                this.arguments = AchievementsFragment.createArguments(teamId)
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (TeamCompetitionsPageType.forPosition(position)) {
            TeamCompetitionsPageType.SPECIFIC_TEAM_NEWS -> context.getString(R.string.competitions_tab_competitions)
            TeamCompetitionsPageType.ACHIEVEMENT -> context.getString(R.string.competitions_tab_achievements)
        }
    }

}
