/*
 * Reads a LocalDate's month zero-based: January gives 0, December gives 11.
 */
package ru.norvolin.iac.core.time

import org.threeten.bp.LocalDate

public val LocalDate.monthCompat: Int
    get() = this.monthValue - 1
