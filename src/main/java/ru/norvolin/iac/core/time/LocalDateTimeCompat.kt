/*
 * Builds a LocalDateTime from a zero-based month by adding one before delegating, so of(2021, 0,
 * 5, 9, 30) gives 5 January 2021, 09:30.
 */
package ru.norvolin.iac.core.time

import org.threeten.bp.LocalDateTime

public object LocalDateTimeCompat {

    public fun of(
            year: Int,
            month: Int,
            dayOfMonth: Int,
            hour: Int,
            minute: Int,
    ): LocalDateTime =
            LocalDateTime.of(
                    year, month + 1, dayOfMonth, hour, minute
            )

}
