/*
 * Holds selector state for choice filters by specialising the generic base selector state to
 * choice items.
 */
package ru.norvolin.iac.filter.choice

import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.filter.BaseFilterSelectorDataState

class ChoiceFilterDataState private constructor(
    data: Data<FilterItem.ChoiceFilter> = Data(),
) : BaseFilterSelectorDataState<FilterItem.ChoiceFilter , ChoiceFilterDataState>(data) {

    /**
     * Wraps the given data in a new instance of this concrete type.
     */
    override fun create(data: Data<FilterItem.ChoiceFilter >): ChoiceFilterDataState = ChoiceFilterDataState(data)

    companion object {
        // Shared initial instance built from a default Data(); the private constructor leaves only
        // this and create to make instances.
        val start = ChoiceFilterDataState()
    }
}
