/*
 * Lists the vacancy kinds, each carrying its lowercase string value.
 */
package ru.norvolin.iac.api.model

enum class VacancyType(val value: String) {
    VACANCY("vacancy"),
    PRACTICE("practice"),
    TRAINING("training")
}
