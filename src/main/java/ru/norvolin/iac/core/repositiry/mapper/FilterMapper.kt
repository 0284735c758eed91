package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.model.FilterChoiceValue
import ru.norvolin.iac.api.model.FilterMultipleChoiceValue
import ru.norvolin.iac.api.model.FilterType
import ru.norvolin.iac.core.domain.value.Filter

/**
 * The when is used as an expression without an else, so the compiler requires a branch for every
 * API subtype; a new subtype needs one here. Boolean, choice, text and integer filters keep
 * required and label. RangeFilter keeps only the suffixes of fields[0] and fields[1], so fewer
 * than two fields fails with an index error. UnknownFilter keeps only key and type.
 */
internal fun ru.norvolin.iac.api.model.Filter.toDomainModel(keyName: String): Filter = when (this) {
    is ru.norvolin.iac.api.model.Filter.BooleanFilter -> Filter.BooleanFilter(
        keyName = keyName,
        type = FilterType.of(type).toDomainType(),
        required = required,
        label = label,
    )

    is ru.norvolin.iac.api.model.Filter.ChoiceFilter -> Filter.ChoiceFilter(
        keyName = keyName,
        type = FilterType.of(type).toDomainType(),
        required = required,
        label = label,
        choices = choices.map(FilterChoiceValue::toDomainModel).toImmutableList(),
    )

    is ru.norvolin.iac.api.model.Filter.MultipleChoiceFilter -> Filter.MultipleChoiceFilter(
        keyName = keyName,
        type = FilterType.of(type).toDomainType(),
        required = required,
        label = label,
        choices = choices.map(FilterMultipleChoiceValue::toDomainModel).toImmutableList(),
    )

    is ru.norvolin.iac.api.model.Filter.TextFilter -> Filter.TextFilter(
        keyName = keyName,
        type = FilterType.of(type).toDomainType(),
        required = required,
        label = label,
    )

    is ru.norvolin.iac.api.model.Filter.IntegerFilter -> Filter.IntegerFilter(
        keyName = keyName,
        type = FilterType.of(type).toDomainType(),
        required = required,
        label = label,
    )

    is ru.norvolin.iac.api.model.Filter.RangeFilter -> Filter.RangeFilter(
        keyName = keyName,
        type = FilterType.of(type).toDomainType(),
        startSuffix = fields[0].suffix,
        endSuffix = fields[1].suffix
    )

    is ru.norvolin.iac.api.model.Filter.UnknownFilter -> Filter.UnknownFilter(
        keyName = keyName,
        type = FilterType.of(type).toDomainType(),
    )
}
