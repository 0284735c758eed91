/*
 * Maps a range filter's field type string to an enum value.
 */
package ru.norvolin.iac.api.model

import java.util.Locale

enum class RangeFilterFieldType {
    DATE,
    UNKNOWN;

    companion object {
        /**
         * Upper-cases the input before matching, so "date" gives DATE and any other string gives
         * UNKNOWN.
         */
        fun of(value: String): RangeFilterFieldType {
            val v = value.toUpperCase(Locale.getDefault())
            return when(v) {
                DATE.name -> DATE
                else -> UNKNOWN
            }
        }
    }
}
