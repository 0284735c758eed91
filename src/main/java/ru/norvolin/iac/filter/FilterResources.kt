/*
 * Maps filter data and content-type enums to Android display resources: icons, screen titles,
 * input placeholders and input dialog labels. All functions sit in the companion object, hold no
 * state and resolve a drawable or string through the given Context, so no call order is required.
 * Filter-based lookups switch on the filter's keyName string against two private constants. The
 * title overloads instead switch exhaustively over each enum.
 */
package ru.norvolin.iac.filter

import android.content.Context
import android.graphics.drawable.Drawable
import ru.norvolin.iac.R
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.type.TeamNewsType
import ru.norvolin.iac.core.domain.value.Filter

/**
 * Предоставляет параметры для фильтра и списка его значений
 *
 * - Конвертация типа фильтра в ключ его навзвания, и в зависимости от ключа создает
 * - выбор иконки
 * - выбор тайтла
 * - выбор строки подсказки в инпуте
 *
 */
class FilterResources {
    companion object {
        /**
         * These keys must equal the keyName values carried by Filter for the district and salary
         * branches to match; any other key falls through to the default branch.
         */
        private const val DISTRICT_KEY_NAME = "district"
        private const val SALARY_KEY_NAME = "salary"

        /**
         * Returns an icon only for the district and salary keys; every other key, such as a plain
         * text filter, yields null, so callers must handle a missing icon.
         */
        fun getFilterIcon(context: Context, filter: Filter): Drawable? =
            when (filter.keyName) {
                DISTRICT_KEY_NAME -> {
                    context.getDrawable(R.drawable.ic_filter_district)
                }
                SALARY_KEY_NAME -> {
                    context.getDrawable(R.drawable.ic_filter_salary)
                }
                else -> null
            }

        /**
         * Returns string resourse by
         * @param type
         */
        fun getTitle(context: Context, type: Event.Type): String {
            // The when is exhaustive with no else branch, so adding an Event.Type constant stops
            // compilation here until a title is mapped; the other overloads behave the same way.
            return when (type) {
                Event.Type.EVENT -> context.getString(R.string.filter__events_title)
                Event.Type.PROJECT -> context.getString(R.string.filter__projects_title)
                Event.Type.COMPETITION -> context.getString(R.string.filter__competition_title)
            }
        }

        fun getTitle(context: Context, type: Organisation.Type): String {
            return when (type) {
                Organisation.Type.MAIN -> context.getString(R.string.filter__organisation_title)
                Organisation.Type.DIVISIONS -> context.getString(R.string.filter__subdivisions_title)
            }
        }

        fun getTitle(context: Context, type: Vacancy.Type): String {
            return when (type) {
                Vacancy.Type.ALL -> context.getString(R.string.filter__vacancies_title)
                Vacancy.Type.PRACTICE -> context.getString(R.string.filter__practice_title)
                Vacancy.Type.TRAINING -> context.getString(R.string.filter__training_title)
            }
        }

        fun getTitle(context: Context, type: TeamNewsType): String {
            return when (type) {
                TeamNewsType.TEAM -> context.getString(R.string.filter__team_news_title)
                TeamNewsType.PERSON -> context.getString(R.string.filter__person_news_title)
            }
        }


        /**
         * Salary gets its own placeholder; all other keys, district included, share the generic
         * text placeholder.
         */
        fun getFilterPlaceholder(context: Context, filter: Filter): String {
            return when (filter.keyName) {
                SALARY_KEY_NAME -> context.getString(R.string.filter__salary_placeholder)
                else -> context.getString(R.string.filter__text_placeholder)
            }
        }

        /**
         * Takes the raw key string rather than a Filter. Matching is exact and case-sensitive, so
         * "Salary" gets the generic title.
         */
        fun getInputFilterTitle(context: Context, filterKey: String): String {
            return when (filterKey) {
                SALARY_KEY_NAME -> context.getString(R.string.filter__salary_input_title)
                else -> context.getString(R.string.filter__input_value)
            }
        }

        /**
         * Uses the same salary-versus-default split as the input title above, so keep the two in
         * step when adding a key.
         */
        fun getInputFilterHint(context: Context, filterKey: String): String {
            return when (filterKey) {
                SALARY_KEY_NAME -> context.getString(R.string.filter__salary_input_hint)
                else -> context.getString(R.string.filter__input_hint)
            }
        }
    }
}
