package ru.norvolin.iac.core.time

import java.util.Locale
import javax.annotation.CheckReturnValue
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.Year
import org.threeten.bp.temporal.WeekFields

/**
 * Unlike the Compat objects, every month here is a Month value or a one-based Int from 1 to 12.
 * Invalid fields make LocalDate.of throw.
 */
public object LocalDates {

    /**
     * Day of month used by all firstDayOf overloads.
     */
    public const val firstDayOfMonth: Int = 1

    /**
     * Read again on every access, so a later change to the default locale is seen.
     */
    public val firstDayOfWeek: DayOfWeek
        get() {
            // The week start follows the locale's country: Sunday for en_US, Monday for ru_RU.
            val weekFields = WeekFields.of(Locale.getDefault())
            return weekFields.firstDayOfWeek
        }


    /**
     * Создает дату с указанными значениями полей.
     * Значения полей для даты должны быть валидны.
     *
     * @param year Который создается, значение от MIN_YEAR до MAX_YEAR, non-null
     * @param month Месяц года, значение от JANUARY(1) до DECEMBER(12), non-null
     * @param dayOfMonth День месяца
     * @return Созданное значение даты, non-null
     */
    @CheckReturnValue
    public fun of(year: Year, month: Month, dayOfMonth: Int): LocalDate =
        LocalDate.of(year.value, month, dayOfMonth)

    /**
     * Создает экземпляр даты соответствующей первому дню указанного месяца
     *
     * @param year Который создается, значение от MIN_YEAR до MAX_YEAR, non-null
     * @param month Месяц года, значение от JANUARY(1) до DECEMBER(12), non-null
     * @return Созданное значение даты, non-null
     */
    @CheckReturnValue
    public fun firstDayOf(year: Year, month: Month): LocalDate =
        of(year = year, month = month, dayOfMonth = firstDayOfMonth)

    /**
     * Создает экземпляр даты соответствующей первому дню указанного месяца
     *
     * @param year Который создается, значение от MIN_YEAR до MAX_YEAR
     * @param month Месяц года, значение от JANUARY(1) до DECEMBER(12), non-null
     * @return Созданное значение даты, non-null
     */
    @CheckReturnValue
    public fun firstDayOf(year: Int, month: Month): LocalDate =
        LocalDate.of(year, month, firstDayOfMonth)

    /**
     * Создает экземпляр даты соответствующей первому дню указанного месяца
     *
     * @param year Который создается, значение от MIN_YEAR до MAX_YEAR
     * @param month Месяц года, значение от 1 до 12
     * @return Созданное значение даты, non-null
     */
    @CheckReturnValue
    public fun firstDayOf(year: Int, month: Int): LocalDate =
        LocalDate.of(year, month, LocalDates.firstDayOfMonth)
}
