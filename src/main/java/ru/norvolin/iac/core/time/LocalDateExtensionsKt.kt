package ru.norvolin.iac.core.time

import java.util.Locale
import javax.annotation.CheckReturnValue
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.TemporalAdjusters
import org.threeten.bp.temporal.WeekFields

/**
 * Создает новый экземпляр даты с начальным днём недели относительно текущей даты
 */
@CheckReturnValue
public fun LocalDate.withFirstDayOfWeek(): LocalDate =
    with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1)

/**
 * Создает новый экземпляр даты с конечным днём недели относительно текущей даты
 */
@CheckReturnValue
public fun LocalDate.withLastDayOfWeek(): LocalDate =
    with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 7)

/**
 * Создает новый экземпляр даты с конечным днём месяца относительно текущей даты
 */
@CheckReturnValue
public fun LocalDate.withLastDayOfMonth(): LocalDate = with(TemporalAdjusters.lastDayOfMonth())

/**
 * Возвращает интервал дат начиная со вермени "от" и до времени "до". В результирующий интервал
 * будет включено значение списка только если оно больше либо равно значению свойства "от"
 * и меньше либо равно значению свойства "до".
 * Если "от" больше чем "до" тогда результирующий список будет пустым.
 */
@CheckReturnValue
public infix fun LocalDate.byDayTo(endInclusive: LocalDate): Sequence<LocalDate> =
        generateSequence(if (this > endInclusive) null else this) {
            // Stops after yielding endInclusive. The step is one day and the seed is never after
            // the end, so equality is always reached. From 30 Jan to 1 Feb this yields three
            // dates. If start is after end, the seed is null and the sequence is empty.
            if (it == endInclusive) null
            else it.plusDays(1L)
        }

/**
 * Wraps the numeric year of this date in a Year value.
 */
public val LocalDate.yearEntity: Year
    get() = Year.of(this.year)

/**
 * Epoch milliseconds of the first instant of this date in the given zone.
 */
public fun LocalDate.toEpochMilli(zone: ZoneId): Long {
    // Where midnight falls in a zone gap, atStartOfDay gives the first valid time after the gap.
    return this.atStartOfDay(zone).toInstant().toEpochMilli()
}
