/*
 * Reads a target from text; tryParse turns only a ParseException into null, so any other exception
 * still propagates.
 */
package ru.norvolin.iac.core.format

import java.text.ParseException

interface Parser<out Target> {

    fun parse(source: CharSequence): Target

    fun tryParse(source: CharSequence): Target? {
        return try {
            parse(source)
        } catch (e: ParseException) {
            null
        }
    }

}
