/*
 * Supplies the pager with one fragment and one tab title for each entry of items, and every page
 * is built for the same organisation id. getCount, getItem and getPageTitle all read the same
 * items list, so they stay in step. Changing items does not notify the pager, so
 * notifyDataSetChanged must follow any change to it.
 */
package ru.norvolin.iac.organisation.details

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf

import ru.norvolin.iac.R
import ru.norvolin.iac.organisation.details.description.DescriptionFragment
import ru.norvolin.iac.organisation.details.divisions.DivisionsFragment
import ru.norvolin.iac.organisation.details.events.EventsFragment
import ru.norvolin.iac.organisation.details.reviews.ReviewsFragment
import ru.norvolin.iac.organisation.details.vacancies.VacanciesFragment

/**
 * Only the visible page is resumed; neighbouring pages that the pager keeps alive stop at the
 * started state.
 */
class OrganizationDetailsPageAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
    private val organizationId: Long
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Starts empty, which gives zero pages; the order of entries sets the tab order, and duplicate
     * entries produce duplicate pages.
     */
    var items: ImmutableList<OrganisationDetailsPageType> = immutableListOf()

    override fun getCount() = items.size

    override fun getItem(position: Int): Fragment {
        // This when has no else branch, so a new page type will not compile until both mappings
        // cover it.
        return when (items[position]) {
            OrganisationDetailsPageType.DESCRIPTION -> DescriptionFragment.create(organizationId)
            OrganisationDetailsPageType.EVENTS -> EventsFragment.create(organizationId)
            OrganisationDetailsPageType.VACANCIES -> VacanciesFragment.create(organizationId)
            OrganisationDetailsPageType.DIVISIONS -> DivisionsFragment.create(organizationId)
            OrganisationDetailsPageType.REVIEWS -> ReviewsFragment.create(organizationId)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (items[position]) {
            OrganisationDetailsPageType.DESCRIPTION -> context.getString(R.string.organisations__details__description)
            OrganisationDetailsPageType.EVENTS -> context.getString(R.string.organizations__details__events)
            OrganisationDetailsPageType.VACANCIES -> context.getString(R.string.organizations__details__jobs)
            OrganisationDetailsPageType.DIVISIONS -> context.getString(R.string.organizations__details__divisions)
            OrganisationDetailsPageType.REVIEWS -> context.getString(R.string.organizations__details__reviews)
        }
    }
}
