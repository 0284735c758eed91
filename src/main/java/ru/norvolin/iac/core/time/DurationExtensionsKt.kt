/*
 * Gives the hours left after removing whole days, so 26 hours gives 2.
 */
package ru.norvolin.iac.core.time

import org.threeten.bp.Duration

public fun Duration.hours(): Long = minusDays(toDays()).toHours()
