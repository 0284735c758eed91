/*
 * Hosts a view pager of event pages with a tab strip, plus a search bar whose filter icon and
 * search entry points act on whichever page is selected at the moment of the click. onViewCreated
 * attaches the page adapter to the pager, links the tabs to that same pager, then subscribes to
 * clicks. Each click reads the pager's current item through currentPageType, turns it into an
 * event type and asks EventsViewModel to navigate. Every subscription is added to the base class's
 * subscriptions container.
 */
package ru.norvolin.iac.event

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
import ru.norvolin.iac.event.page.EventsPageAdapter
import ru.norvolin.iac.event.page.EventsPageType

/**
 * Root of the events tab: the events, projects and contests pages under a search bar whose
 * search and filter act on the selected page.
 */
class EventsFragment :
    BaseFragment({
        /**
         * The view model is bound under the internal tag and read back under the public tag below,
         * with both constructor arguments resolved from the same container.
         */
        bind<EventsViewModel>(ViewModelResolution.internal) with provider {
            EventsViewModel(
                instance(),
                instance()
            )
        }
    }) {
    private val _viewModel by instance<EventsViewModel>(ViewModelResolution.public)

    override fun onResume() {
        super.onResume()
        // activity is null once the fragment is detached, and then nothing is changed; because
        // this runs on every resume, it restores the dark colour after screens such as search set
        // a light status bar.
        activity?.apply {
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.events, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager ties the page fragments to this fragment's lifecycle.
        EventsPageAdapter(childFragmentManager, requireContext())
            .attachTo(requireView().findViewById(R.id.pagerView))
        // setupWithViewPager takes its tabs from the pager's adapter, so the adapter has to be
        // attached first, as it is on the line above.
        requireView().findViewById<TabLayout>(R.id.tabView).setupWithViewPager(
            requireView().findViewById(R.id.pagerView)
        )

        requireView().findViewById<ImageView>(R.id.searchFilterView)
            .clicks()
            .subscribe {
                // The page is read when the click happens, not when the view is set up, so after
                // switching tabs the filter opens for the newly selected type.
                val type = currentPageType().toEventType()
                _viewModel.navigateToFilters(type, FilterResources.getTitle(requireContext(), type))
            }.addTo(subscriptions)

        // Tapping either the hint text or the home icon opens search for the current page.
        Observable.merge(
            requireView().findViewById<TextView>(R.id.searchHintView).clicks(),
            requireView().findViewById<ImageView>(R.id.searchHomeView).clicks()
        )
            .subscribe {
                _viewModel.navigateToSearch(currentPageType().toEventType())
            }.addTo(subscriptions)
    }

    // The pager is looked up again on every call, and requireView throws if this runs after the
    // view has been destroyed.
    private fun currentPageType() = EventsPageType.forPosition(
        requireView().findViewById<ViewPager>(R.id.pagerView).currentItem
    )
}
