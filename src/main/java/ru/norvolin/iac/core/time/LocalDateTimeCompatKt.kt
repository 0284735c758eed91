/*
 * Reads a LocalDateTime's month zero-based, matching the month argument LocalDateTimeCompat.of
 * takes.
 */
package ru.norvolin.iac.core.time

import org.threeten.bp.LocalDateTime

public val LocalDateTime.monthCompat: Int
    get() = this.monthValue - 1
