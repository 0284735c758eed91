/*
 * Carries a filter name and its key together as one argument.
 */
package ru.norvolin.iac.filter.args

class ChoiceFilterArgs(
    val filterName: String,
    val filterKey: String
)
