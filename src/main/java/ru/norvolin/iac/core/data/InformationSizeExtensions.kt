/*
 * Adds readers to InformationSize that report its value in a chosen unit, and one-call shortcuts
 * to format it. It also adds times operators, so a size can be scaled by a number written on
 * either side.
 */
package ru.norvolin.iac.core.data

import java.math.BigDecimal
import java.util.Locale

/**
 * Each reader delegates to get with its unit and returns a BigDecimal measured in that unit.
 */
public val InformationSize.bytes: BigDecimal get() = get(InformationSizeUnit.byte)

public val InformationSize.kilobytes: BigDecimal get() = get(InformationSizeUnit.kilobyte)

public val InformationSize.megabytes: BigDecimal get() = get(InformationSizeUnit.megabyte)

/**
 * Each format shortcut builds a fresh InformationSizeFormatter on every call. It uses the default
 * locale unless one is passed.
 */
public fun InformationSize.formatByte(locale: Locale = Locale.getDefault()): String {
    return InformationSizeFormatter.byte(locale).format(this)
}

public fun InformationSize.formatKilobyte(locale: Locale = Locale.getDefault()): String {
    return InformationSizeFormatter.kilobyte(locale).format(this)
}

public fun InformationSize.formatMegabyte(locale: Locale = Locale.getDefault()): String {
    return InformationSizeFormatter.megabyte(locale).format(this)
}


public fun InformationSize.formatBit(locale: Locale = Locale.getDefault()): String {
    return InformationSizeFormatter.bit(locale).format(this)
}

public fun InformationSize.formatKilobit(locale: Locale = Locale.getDefault()): String {
    return InformationSizeFormatter.kilobit(locale).format(this)
}

public fun InformationSize.formatMegabit(locale: Locale = Locale.getDefault()): String {
    return InformationSizeFormatter.megabit(locale).format(this)
}

public fun InformationSize.formatGigabit(locale: Locale = Locale.getDefault()): String {
    return InformationSizeFormatter.gigabit(locale).format(this)
}

public operator fun InformationSize.times(multiplier: Number): InformationSize {
    return this.times(BigDecimal(multiplier.toDouble()))
}

/**
 * Delegates to the member times, so a BigDecimal factor on the left gives the same size as on the
 * right.
 */
public operator fun BigDecimal.times(target: InformationSize): InformationSize {
    return target.times(this)
}

public operator fun Number.times(target: InformationSize): InformationSize {
    return target.times(BigDecimal(this.toDouble()))
}
