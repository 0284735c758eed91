/*
 * Flattens domain filter values into a list of (key, FilterValue) pairs for the API. Each filter
 * kind yields zero or more FilterValue items, and the map-level function pairs each item with its
 * entry key. As a result, one key can repeat, as with multiple choices, or disappear, as with a
 * false boolean or an absent range.
 */
package ru.norvolin.iac.api.mapper

import kotlinx.collections.immutable.ImmutableMap
import org.threeten.bp.format.DateTimeFormatter

import ru.norvolin.iac.core.domain.value.FilterChoiceValue
import ru.norvolin.iac.core.domain.value.FilterValue as DomainFilterValue

/**
 * Pair order follows the map's entry order. For example, a "tags" multiple choice holding a and b
 * becomes ("tags", a), ("tags", b).
 */
fun ImmutableMap<String, out DomainFilterValue>.toApiModel(): List<Pair<String, FilterValue>> = entries.map { entry ->
    entry.value.toApiModel().map { entry.key to it }
}.flatten()

/**
 * Dispatches on the runtime subtype to the overloads below; as a when expression without else, it
 * must cover every subtype.
 */
fun DomainFilterValue.toApiModel(): List<FilterValue> = when (this) {
    is DomainFilterValue.TextFilter -> toApiModel()
    is DomainFilterValue.ChoiceFilter -> toApiModel()
    is DomainFilterValue.MultipleChoiceFilter -> toApiModel()
    is DomainFilterValue.BooleanFilter -> toApiModel()
    is DomainFilterValue.IntegerFilter -> toApiModel()
    is DomainFilterValue.Range -> toApiModel()
}

fun DomainFilterValue.TextFilter.toApiModel(): List<FilterValue> = listOf(
        FilterValue.of(value)
)

fun DomainFilterValue.ChoiceFilter.toApiModel(): List<FilterValue> {
    // Boolean choices are sent as the text "true" or "false".
    val choiceValueStr = when (value) {
        is FilterChoiceValue.String -> value.value
        is FilterChoiceValue.Boolean -> value.value.toString()
    }
    return listOf(
            FilterValue.of(choiceValueStr)
    )
}

fun DomainFilterValue.MultipleChoiceFilter.toApiModel(): List<FilterValue> = value
        .values
        .map {
            FilterValue.of(it.value)
        }

/**
 * A false flag produces no value at all, so its key is left out instead of being sent as "false".
 */
fun DomainFilterValue.BooleanFilter.toApiModel(): List<FilterValue> = if (value) {
    listOf(FilterValue.of(value.toString()))
} else {
    emptyList()
}

fun DomainFilterValue.IntegerFilter.toApiModel(): List<FilterValue> = listOf(
        FilterValue.of(value.toString())
)

/**
 * A null range sends nothing. Otherwise it sends two ISO yyyy-MM-dd dates, with the time of day
 * dropped: the start tagged with startSuffix and the end tagged with endSuffix.
 */
fun DomainFilterValue.Range.toApiModel(): List<FilterValue> = value?.let {
    val formatter = DateTimeFormatter.ISO_DATE

    listOf(
            FilterValue.of(
                    it.start.toLocalDate().format(formatter),
                    filter.startSuffix
            ),
            FilterValue.of(
                    it.endInclusive.toLocalDate().format(formatter),
                    filter.endSuffix
            )
    )
} ?: emptyList()
