/*
 * Immutable event filter that keeps its values consistent: changing the kit first fills default
 * choices and then clamps ranges, and changing one value re-clamps. The clamp comes from
 * getDateLimit, which ties the range under the date key to the boolean choice under the is_actual
 * key, so that choice decides which side of the current time the date range may lie on. Every step
 * returns a new copy.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.immutableMapOf
import kotlinx.collections.immutable.mutate

import org.threeten.bp.ZonedDateTime

import ru.norvolin.iac.core.domain.entity.Event

data class EventFilter(
    val query: String?,
    val type: Event.Type?,
    override val filters: ImmutableMap<String, FilterValue>,
    override val filtersKit: FiltersKit
) : FlowFilter, FlowFilter.WithLimitedDate {

    /**
     * Clamping runs after every single change, so setting is_actual later also re-clamps a date
     * range chosen earlier.
     */
    override fun change(filterKey: String, value: FilterValue): EventFilter = copy(
        filters = filters.put(filterKey, value)
    )
        .applyLimits()

    /**
     * Defaults go in before clamping so that a default is_actual choice already limits the date
     * range.
     */
    override fun change(filtersKit: FiltersKit): FlowFilter = copy(filtersKit = filtersKit)
        .applyDefaultValues()
        .applyLimits()

    override fun isFiltersEmpty(): Boolean = filters.values.all { it.isEmpty() }

    override fun getDateLimit(filterKey: String): Limit<ZonedDateTime?>? {
        return when {
            // Only the date key gets a limit, and only when is_actual holds a boolean choice; true
            // allows now onward, false allows up to one day before now.
            filterKey == dateFilterKey && filters[isActualFilterKey] is FilterValue.ChoiceFilter ->
                when ((filters[isActualFilterKey] as FilterValue.ChoiceFilter).value) {
                    is FilterChoiceValue.Boolean ->
                        if (((filters[isActualFilterKey] as FilterValue.ChoiceFilter).value as FilterChoiceValue.Boolean).value)
                            // now() is read on each call, so the limit moves with the clock.
                            Limit(start = ZonedDateTime.now(), end = null)
                        else
                            Limit(start = null, end = ZonedDateTime.now().minusDays(1))
                    else -> null
                }
            else -> null
        }
    }

    override fun invalidate(): EventFilter = copy(filters = immutableMapOf())
        .applyDefaultValues()

    private fun applyLimits(): EventFilter {
        val limitedFilters = filters
            .mutate { mutableFilters ->
                filters.forEach {
                    val dateLimit = getDateLimit(it.key)
                    if (dateLimit != null && it.value is FilterValue.Range) {
                        val range = it.value as FilterValue.Range
                        val value = range.value
                        val start = value.start
                        val endInclusive = value.endInclusive
                        val limitStart = dateLimit.start
                        val limitEnd = dateLimit.end
                        val key = it.key
                        // Example with is_actual true: a range from last month to last week has
                        // both ends below now, so start and end both become now.
                        val newStart = when {
                            limitStart != null && start < limitStart -> limitStart
                            limitEnd != null && start > limitEnd -> limitEnd
                            else -> start
                        }
                        val newEnd = when {
                            limitEnd != null && endInclusive > limitEnd -> limitEnd
                            limitStart != null && endInclusive < limitStart -> limitStart
                            else -> endInclusive
                        }
                        mutableFilters[key] =
                            FilterValue.Range(newStart..newEnd, range.filter)
                    }
                }
            }

        return copy(filters = limitedFilters)
    }

    /**
     * Only choice filters of the kit with no value yet and a non-null defaultChoice get one;
     * values already set are kept.
     */
    private fun applyDefaultValues(): EventFilter {
        val filtersWithDefaultValues = filters
            .mutate {
                filtersKit.filters.forEach { filter ->
                    if (filter is Filter.ChoiceFilter && filters[filter.keyName] == null) {
                        filter.defaultChoice
                            ?.let { choice ->
                                it[filter.keyName] = FilterValue.ChoiceFilter(choice)
                            }
                    }
                }
            }

        return copy(filters = filtersWithDefaultValues)
    }

    companion object {
        fun empty(): EventFilter =
            EventFilter(null, null, immutableMapOf(), FiltersKit(immutableListOf()))

        private const val dateFilterKey = "date"
        private const val isActualFilterKey = "is_actual"
    }
}
