/*
 * Builds a two-tab screen in which a ViewPager of team news pages is linked to a TabLayout, and a
 * search bar sits above them. The search hint text follows the selected page. Clicking the hint or
 * the filter icon maps the pager's current item to a TeamNewsPageType and asks the view model to
 * navigate to search or filters for that type. Every click and page-selection subscription is
 * added to the inherited subscriptions container.
 */
package ru.norvolin.iac.teamNews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.viewpager.pageSelections
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.filter.FilterResources
import ru.norvolin.iac.teamNews.page.TeamNewsPageType
import ru.norvolin.iac.teamNews.page.TeamNewsPagerAdapter

/**
 * Registers, under the internal tag, a provider that builds TeamNewsViewModel from two injected
 * instances; the field below resolves it under the public tag instead.
 */
class TeamNewsFragment : BaseFragment({
    bind<TeamNewsViewModel>(tag = ViewModelResolution.internal) with provider {
        TeamNewsViewModel(instance(), instance())
    }
}) {
    private val _viewModel: TeamNewsViewModel by instance(tag = ViewModelResolution.public)

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the status bar color is set again when the user comes back to
        // this screen.
        changeStatusBarColor(R.color.colorPrimaryDark)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.teams, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps pages within two positions of the current one alive, so switching tabs does not
        // rebuild them.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2

        // The child fragment manager nests the page fragments under this fragment; context!!
        // throws if the fragment is detached.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            TeamNewsPagerAdapter(
                childFragmentManager,
                context!!
            )
        // Tabs take their titles from the adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById(R.id.viewPager))

        // Sets the hint for the page that is showing when the view is first created.
        changeSearchHint(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)

        requireView().findViewById<ViewPager>(R.id.viewPager)
            .pageSelections()
            .subscribeBy {
                changeSearchHint(it)
            }
            .addTo(subscriptions)

        requireView().findViewById<ImageView>(R.id.searchHomeView).setImageResource(
            R.drawable.ic_arrow_back
        )
        requireView().findViewById<ImageView>(R.id.searchHomeView)
            .clicks()
            .subscribe {
                // With no activity attached, the click is ignored.
                activity?.onBackPressed()
            }
            .addTo(subscriptions)

        requireView().findViewById<TextView>(R.id.searchHintView)
            .clicks()
            .subscribe {
                // The current item is read at click time, so the search type always matches the
                // visible tab.
                val type =
                    TeamNewsPageType.forPosition(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
                        .toTeamNewsType()
                _viewModel.navigateToSearch(type)
            }
            .addTo(subscriptions)

        requireView().findViewById<ImageView>(R.id.searchFilterView)
            .clicks()
            .subscribe {
                val type =
                    TeamNewsPageType.forPosition(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
                        .toTeamNewsType()
                val title = FilterResources.getTitle(requireContext(), type)
                _viewModel.navigateToFilters(type, title)
            }
            .addTo(subscriptions)
    }

    // Maps a pager position to its page type and picks that type's hint string; if the context is
    // null, the hint text becomes null.
    private fun changeSearchHint(pagerPosition: Int) {
        requireView().findViewById<TextView>(R.id.searchHintView).text = when (
            TeamNewsPageType.forPosition(
                pagerPosition
            )
        ) {
            TeamNewsPageType.TEAMS -> context?.getString(R.string.teams__teams_search_hint)
            TeamNewsPageType.PRETENDERS -> context?.getString(R.string.teams__pretenders_search_hint)
        }
    }
}
