/*
 * Turns dates, salary bounds and user fields into display strings, with patterns taken from string
 * resources through the passed Context. Both date helpers read one getter for a day-and-month
 * formatter, and the salary and name helpers choose text by which inputs are present.
 */
package ru.norvolin.iac.core.utils

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ru.norvolin.iac.R

class FormatUtils {
    companion object {

        /**
         * A new formatter is built on each access because SimpleDateFormat is not thread-safe.
         */
        private val dateFormat: SimpleDateFormat
            get() {
                val dateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
                // Dates are formatted in UTC, with no daylight saving offset.
                val timeZone = TimeZone.getTimeZone("UTC")
                dateFormat.timeZone = timeZone
                return dateFormat
            }

        fun formatDataRange(context: Context, startDate: Date, endDate: Date?): String {
            // This uses Date equality, so two instants on the same day but at different
            // milliseconds still print as a range.
            val result = if (endDate != null && startDate != endDate) {
                context.getString(
                    R.string.events_format_data_range,
                    dateFormat.format(startDate),
                    dateFormat.format(endDate)
                )
            } else {
                dateFormat.format(startDate)
            }

            return result
        }

        fun formatRelativeDate(date: Date): String {
            // With day resolution, gaps under a week read as today, yesterday or a count of days,
            // never hours. Longer gaps fall back to an absolute date without the year.
            return DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_NO_YEAR).toString()
        }

        fun formatVacancySalary(context: Context, salaryFrom: Int?, salaryToUp: Int?): String {
            val sb = StringBuilder()
            // Null bounds are skipped. Both null gives an empty string, and both present gives the
            // from-part and to-part joined by one space.
            if (salaryFrom != null) {
                sb.append(String.format(context.getString(R.string.vacancy__details__salary_from_format), salaryFrom))
            }

            if (salaryToUp != null) {
                if (sb.isNotEmpty()) sb.append(" ")
                sb.append(String.format(context.getString(R.string.vacancy__details__salary_to_up_format), salaryToUp))
            }

            return sb.toString()
        }

        fun formatUserName(context: Context, firstName: String?, lastName: String?, email: String?, userId: Long): String {
            // Empty strings count as missing. The order is full name, first name, last name,
            // email, then id. For example, with blank names and email and userId 42, the id format
            // is filled with 42.
            return if (!firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()) {
                context.getString(R.string.user_name_format, firstName, lastName)
            } else if (!firstName.isNullOrEmpty()) {
                firstName
            } else if (!lastName.isNullOrEmpty()) {
                lastName
            } else if (!email.isNullOrEmpty()) {
                email
            } else {
                context.getString(R.string.user_id_name_format, userId)
            }
        }

        fun formatUserName(context: Context, fio: String?, userId: Long): String {
            return if (!fio.isNullOrEmpty()) {
                fio
            } else {
                context.getString(R.string.user_id_name_format, userId)
            }
        }

    }
}
