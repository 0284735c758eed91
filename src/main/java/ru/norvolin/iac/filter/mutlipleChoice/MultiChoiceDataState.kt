/*
 * Holds the selector state for a multiple-choice filter. The private constructor means instances
 * come only from start, built with empty default Data, or from create, which wraps given Data in a
 * new instance.
 */
package ru.norvolin.iac.filter.mutlipleChoice

import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.filter.BaseFilterSelectorDataState

class MultiChoiceDataState private constructor(
    data: Data<FilterItem.MultipleChoiceFilter> = Data()
) : BaseFilterSelectorDataState<FilterItem.MultipleChoiceFilter, MultiChoiceDataState>(data) {

    override fun create(data: Data<FilterItem.MultipleChoiceFilter>): MultiChoiceDataState =
        MultiChoiceDataState(data)

    companion object {
        val start = MultiChoiceDataState()
    }
}
