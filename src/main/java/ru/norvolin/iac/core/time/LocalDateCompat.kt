/*
 * Builds a LocalDate from a zero-based month, so 0 means January.
 */
package ru.norvolin.iac.core.time

import org.threeten.bp.LocalDate

public object LocalDateCompat {

    public fun of(year: Int, month: Int, dayOfMonth: Int): LocalDate {
        return LocalDate.of(year, month + 1, dayOfMonth)
    }
}
