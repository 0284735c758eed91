/*
 * Supplies the organisations ViewPager with one fragment per OrganisationsPageType, so the page
 * count and the meaning of each position follow the enum's declaration order. Page titles come
 * from string resources through the held Context.
 */
package ru.norvolin.iac.organisation.page

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import ru.norvolin.iac.R

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed, and
 * FragmentStatePagerAdapter may destroy off-screen fragments after saving their state.
 */
class OrganisationsPagerAdapter(
        fragmentManager: FragmentManager,
        private val context: Context
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = OrganisationsPageFragment.create(getPageType(position))

    override fun getCount(): Int {
        return ru.norvolin.iac.organisation.page.OrganisationsPageType.values().size
    }

    override fun getPageTitle(position: Int): CharSequence {
        val pageType = getPageType(position)
        return when (pageType) {
            ru.norvolin.iac.organisation.page.OrganisationsPageType.MAIN -> context.getString(R.string.organisations)
            ru.norvolin.iac.organisation.page.OrganisationsPageType.DIVISIONS -> context.getString(R.string.organisations__divisions)
        }
    }

    /**
     * Delegates to forPosition, which throws for any position that is not one of the enum's
     * ordinals.
     */
    private fun getPageType(position: Int): ru.norvolin.iac.organisation.page.OrganisationsPageType {
        return ru.norvolin.iac.organisation.page.OrganisationsPageType.forPosition(position)
    }
}
