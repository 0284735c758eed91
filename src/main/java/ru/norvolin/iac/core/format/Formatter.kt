/*
 * Turns a target into text, and formatTo appends that text to any Appendable receiver.
 */
package ru.norvolin.iac.core.format

import java.io.IOException

interface Formatter<in Target> {

    fun format(target: Target): CharSequence

    @Throws(IOException::class)
    fun formatTo(target: Target, receiver: Appendable) {
        receiver.append(format(target))
    }

}
