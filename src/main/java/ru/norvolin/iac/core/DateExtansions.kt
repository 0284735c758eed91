/*
 * Converts a ThreeTen ZonedDateTime to epoch milliseconds via its Instant, so the zone does not
 * change the value.
 */
package ru.norvolin.iac.core

import org.threeten.bp.ZonedDateTime

fun ZonedDateTime.mills() : Long = toInstant().toEpochMilli()
