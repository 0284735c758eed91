/*
 * Cycles through three color resources by position, so position 4 gives 4 % 3 = 1, which is
 * colorBlue.
 */
package ru.norvolin.iac.core.utils

import ru.norvolin.iac.R

class AchievementUtils {
    companion object {

        private val colors = arrayOf(
            R.color.colorChipsClose,
            R.color.colorBlue,
            R.color.colorPrimaryDark
        )

        fun getColor(position: Int) = colors[position % colors.size]
    }
}
