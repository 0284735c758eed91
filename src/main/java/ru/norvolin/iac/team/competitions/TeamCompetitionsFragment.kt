/*
 * Team competitions screen that takes a team id from its arguments and hosts a two-tab pager of
 * per-team pages. The caller builds those arguments with createArguments. After the view is
 * inflated, the fragment sets up the toolbar and hands the id to the pager adapter, and the tab
 * layout then takes its tabs and titles from that adapter.
 */
package ru.norvolin.iac.team.competitions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ru.norvolin.iac.R
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.extensions.initializeToolbar

class TeamCompetitionsFragment : BaseFragment() {

    private lateinit var _adapter: TeamCompetitionsPagerAdapter

    companion object {
        private const val TEAM_ID_EXTRA = "TEAM_ID_EXTRA"

        /**
         * Callers must attach this bundle as the fragment's arguments before it is shown, because
         * onViewCreated reads the id from it.
         */
        fun createArguments(teamId: Long) = bundleOf(
            TEAM_ID_EXTRA to teamId
        )
    }

    override fun onResume() {
        super.onResume()

        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.competitions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments are null this throws IllegalStateException. If the bundle lacks the
        // key, getLong returns 0.
        val teamId = (arguments ?: error("Team id is missing")).getLong(TEAM_ID_EXTRA)

        initializeToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            getString(R.string.competitions_title)
        )

        // A child fragment manager is used so that the page fragments belong to this fragment and
        // not to the activity.
        _adapter = TeamCompetitionsPagerAdapter(childFragmentManager, context!!, teamId)

        // With only two pages and a limit of 2, both pages stay alive while the user swipes
        // between them.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = _adapter

        // Setting up the tabs builds one tab per adapter page, titled by getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
    }

}
