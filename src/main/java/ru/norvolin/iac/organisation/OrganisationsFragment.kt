/*
 * Hosts a tabbed pager of organisation pages and keeps the search bar in step with the selected
 * tab. onViewCreated attaches the pager adapter, links the tab strip to the pager, sets the first
 * hint and registers a page listener that rewrites the hint on each page change. Clicks on the
 * filter icon and on the hint or home icon become view model navigation calls. Each call maps the
 * pager's current position to an organisation type. Rx subscriptions are added to subscriptions,
 * and the page listener is removed in onDestroyView.
 */
package ru.norvolin.iac.organisation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.filter.FilterResources
import ru.norvolin.iac.organisation.page.OrganisationsPageType
import ru.norvolin.iac.organisation.page.OrganisationsPagerAdapter

class OrganisationsFragment :
    BaseFragment({
        // Binds the view model for this fragment's Kodein scope
        bind<OrganisationsViewModel>(ViewModelResolution.internal) with provider {
            OrganisationsViewModel(
                instance(),
                instance()
            )
        }
    }) {
    // Resolved with the public resolution tag, while the binding above is registered under the
    // internal one.
    private val _viewModel by instance<OrganisationsViewModel>(ViewModelResolution.public)
    // Only onPageSelected does work. The listener is held in a field so that the same instance can
    // be removed in onDestroyView.
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            changeSearchHint(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int) {

        }

    }


    override fun onResume() {
        super.onResume()
        activity?.apply {
            // Sets the status bar colour again each time the fragment resumes. If the fragment has
            // no activity, nothing changes.
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }
    }
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.organisations, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ViewPager>(R.id.pagerView).adapter =
                OrganisationsPagerAdapter(
                    childFragmentManager,
                    requireContext()
                )
        requireView().findViewById<TabLayout>(R.id.tabView).setupWithViewPager(
            requireView().findViewById(R.id.pagerView)
        )
        // onPageSelected fires only on later changes, so this call makes the hint match the page
        // that is current before any swipe.
        changeSearchHint(
            requireView().findViewById<ViewPager>(R.id.pagerView).currentItem)
        requireView().findViewById<ViewPager>(R.id.pagerView)
            .addOnPageChangeListener(pageChangeListener)

        requireView().findViewById<ImageView>(R.id.searchFilterView)
            .clicks()
            .subscribe {
                // The position is read when the click happens, not captured earlier, so the filter
                // targets whichever tab is visible. The filter title is derived from the same
                // type.
                val type =
                        OrganisationsPageType.forPosition(
                            requireView().findViewById<ViewPager>(R.id.pagerView)
                                    .currentItem
                        ).toOrganisationType()
                _viewModel.navigateToFilters(type,
                    FilterResources.getTitle(requireContext(), type))
            }.addTo(subscriptions)

        // The hint text and the home icon lead to the same search navigation, so their click
        // streams share one subscription.
        Observable.merge(
            requireView().findViewById<TextView>(R.id.searchHintView).clicks(),
            requireView().findViewById<ImageView>(R.id.searchHomeView).clicks()
        )
            .subscribe {
                _viewModel.navigateToSearch(
                    OrganisationsPageType.forPosition(
                    requireView().findViewById<ViewPager>(R.id.pagerView)
                        .currentItem).toOrganisationType()
                )
            }.addTo(subscriptions)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the listener stops later page events from reaching changeSearchHint.
        requireView().findViewById<ViewPager>(R.id.pagerView)
            .removeOnPageChangeListener(pageChangeListener)
    }

    // Maps the pager position to a page type and picks the matching hint string. If the context is
    // null, the hint text becomes null.
    private fun changeSearchHint(pagerPosition: Int) {
        requireView().findViewById<TextView>(R.id.searchHintView).text =
                when (OrganisationsPageType.forPosition(pagerPosition)) {
                    OrganisationsPageType.MAIN ->
                        context?.getString(R.string.organisations__hint)
                    OrganisationsPageType.DIVISIONS ->
                        context?.getString(R.string.organisations__divisions_hint)
                }
    }
}
