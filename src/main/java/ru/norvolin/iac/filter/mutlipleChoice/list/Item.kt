/*
 * Pairs one filter choice with its selection state for list display.
 */
package ru.norvolin.iac.filter.mutlipleChoice.list

import ru.norvolin.iac.core.domain.value.FilterMultipleChoiceValue

data class Item(
        val value: FilterMultipleChoiceValue,
        val isSelected: Boolean
)
