/*
 * Backs a view pager with one fragment per VacanciesPageType. Each tab's fragment and title are
 * derived from its position through forPosition.
 */
package ru.norvolin.iac.vacancy.page

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ru.norvolin.iac.R

class VacanciesPagerAdapter(
  fragmentManager: FragmentManager,
  private val context: Context) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  override fun getItem(position: Int): Fragment {
    return VacanciesPageFragment.create(position.pageType())
  }

  override fun getCount(): Int {
    // The count equals the number of enum constants, so every position the pager asks for maps to
    // a valid page type.
    return VacanciesPageType.values().size
  }

  override fun getPageTitle(position: Int): CharSequence {
    return when (position.pageType()) {
      VacanciesPageType.ALL -> context.getString(R.string.vacancies)
      VacanciesPageType.PRACTICE -> context.getString(R.string.vacancies__practice)
      VacanciesPageType.TRAINING -> context.getString(R.string.vacancies__training)
    }
  }

  private fun Int.pageType(): VacanciesPageType {
    return VacanciesPageType.forPosition(this)
  }

}
