package ru.norvolin.iac.api.model

import java.util.Locale

enum class FilterType {
    BOOLEAN, CHOICE, MULTIPLE_CHOICE, STRING, INTEGER, RANGE, UNKNOWN;

    companion object {
        /**
         * Matches enum names case-insensitively, e.g. "range" gives RANGE; any other string, even
         * empty, gives UNKNOWN instead of throwing.
         */
        fun of(value: String): FilterType {
            // Locale-independent upper-casing so the result matches the enum names on every device locale
            return when (value.toUpperCase(Locale.ROOT)) {
                BOOLEAN.name -> BOOLEAN
                CHOICE.name -> CHOICE
                MULTIPLE_CHOICE.name -> MULTIPLE_CHOICE
                STRING.name -> STRING
                INTEGER.name -> INTEGER
                RANGE.name -> RANGE
                else -> UNKNOWN
            }
        }
    }
}
