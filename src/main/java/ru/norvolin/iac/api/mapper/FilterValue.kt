/*
 * Holds one API filter value plus an optional key suffix; instances are made only through of.
 */
package ru.norvolin.iac.api.mapper

class FilterValue private constructor(val suffix: String?, val value: String) {

    companion object {

        fun of(value: String, suffix: String? = null) = FilterValue(suffix, value)

    }

}
