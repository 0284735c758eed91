/*
 * Hosts a tabbed pager of vacancy pages and turns clicks on its search and filter views into
 * navigation calls on the view model. onViewCreated sets up the pager adapter and tabs, matches
 * the search hint to the current page, and registers a listener that updates the hint on each page
 * change. onDestroyView removes that listener. Both click handlers map the current pager position
 * through VacanciesPageType to a vacancy type, so navigation follows the visible tab. Click
 * subscriptions are collected in subscriptions.
 */
package ru.norvolin.iac.vacancy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.career.view.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.filter.FilterResources
import ru.norvolin.iac.vacancy.page.VacanciesPageType
import ru.norvolin.iac.vacancy.page.VacanciesPagerAdapter

class VacanciesFragment : BaseFragment({
    // The view model is bound with the internal tag and resolved with the public one
    bind<VacanciesViewModel>(tag = ViewModelResolution.internal, overrides = null) with provider {
        VacanciesViewModel(
            _tabCoordinator = instance(),
            _vacanciesFilterRepository = instance()
        )
    }
}) {

    // Delegated property, so the view model is resolved on first access rather than at
    // construction.
    private val _viewModel by instance<VacanciesViewModel>(tag = ViewModelResolution.public)

    // Only page selection matters, so the scroll callbacks are empty. The listener is kept in a
    // field so the same instance can be removed in onDestroyView.
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageSelected(position: Int) {
            changeSearchHint(position)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.run {
            // Runs on every resume, so the status bar color is reapplied when returning to this
            // fragment.
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(
        R.layout.career,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.pagerView.adapter = VacanciesPagerAdapter(childFragmentManager, requireContext())
        this.view!!.tabView.setupWithViewPager(this.view!!.pagerView)
        // The initial hint is set here because the listener reacts only to later selections, not
        // to the page already shown.
        changeSearchHint(this.view!!.pagerView.currentItem)
        this.view!!.pagerView.addOnPageChangeListener(pageChangeListener)

        // Both search views share one handler. The pager position is read at click time, so the
        // vacancy type matches whichever tab is visible then.
        Observable.merge(
            this.view!!.searchHintView.clicks(),
            this.view!!.searchHomeView.clicks()
        )
            .subscribe {
                _viewModel.navigateToSearch(
                    VacanciesPageType.forPosition(this.view!!.pagerView.currentItem).toVacancyType()
                )
            }
            .addTo(subscriptions)


        this.view!!.searchFilterView.clicks()
            .subscribe {
                val vacancyType = VacanciesPageType
                    .forPosition(this.view!!.pagerView.currentItem).toVacancyType()
                // The title comes from resources here, and the view model receives it as a plain
                // string.
                val title = FilterResources.getTitle(requireContext(), vacancyType)
                _viewModel.navigateToFilters(vacancyType, title)
            }
            .addTo(subscriptions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener added in onViewCreated so it stops calling changeSearchHint on
        // this view.
        view!!.pagerView.removeOnPageChangeListener(pageChangeListener)
    }

    // The when covers all three page types, so each page gets its own hint. If the fragment is
    // detached, context is null and the text is set to null.
    private fun changeSearchHint(pagerPosition: Int) {
        view!!.searchHintView.text = when (VacanciesPageType.forPosition(pagerPosition)) {
            VacanciesPageType.ALL -> context?.getString(R.string.vacancies_hint)
            VacanciesPageType.PRACTICE -> context?.getString(R.string.vacancies_practice_hint)
            VacanciesPageType.TRAINING -> context?.getString(R.string.vacancies_training_hint)
        }
    }
}
