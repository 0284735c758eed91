package ru.norvolin.iac.core.data

import java.math.BigDecimal

/**
 * Определить размер информации в байтах
 */
val Number.byte: InformationSize get() = InformationSize.bytes(BigDecimal(toDouble()))

/**
 * Определить размер информации в килобайтах
 */
val Number.kilobyte: InformationSize get() = InformationSize.kilobytes(BigDecimal(toDouble()))

/**
 * Определить размер информации в мегабайтах
 */
val Number.megabyte: InformationSize get() = InformationSize.megabytes(BigDecimal(toDouble()))

/**
 * Определить размер информации в гигабайтах
 */
val Number.gigabyte: InformationSize get() = InformationSize.gigabytes(BigDecimal(toDouble()))

/**
 * Определить размер информации в байтах
 */
val BigDecimal.byte: InformationSize get() = InformationSize.bytes(this)

/**
 * Определить размер информации в килобайтах
 */
val BigDecimal.kilobyte: InformationSize get() = InformationSize.kilobytes(this)

/**
 * Определить размер информации в мегабайтах
 */
val BigDecimal.megabyte: InformationSize get() = InformationSize.megabytes(this)

/**
 * Определить размер информации в гигабайтах
 */
val BigDecimal.gigabyte: InformationSize get() = InformationSize.gigabytes(this)

/**
 * Определить размер информации в байтах
 */
val byte: InformationSize get() = InformationSize.byte

/**
 * Определить размер информации в килобайтах
 */
val kilobyte: InformationSize get() = InformationSize.kilobyte

/**
 * Определить размер информации в мегабайтах
 */
val megabyte: InformationSize get() = InformationSize.megabyte

/**
 * Определить размер информации в гигабайтах
 */
val gigabyte: InformationSize get() = InformationSize.gigabyte

/**
 * Определить размер информации в битах
 */
val Number.bit: InformationSize get() = InformationSize.bits(BigDecimal(toDouble()))

/**
 * Определить размер информации в килобитах
 */
val Number.kilobit: InformationSize get() = InformationSize.kilobits(BigDecimal(toDouble()))

/**
 * Определить размер информации в мегабитах
 */
val Number.megabit: InformationSize get() = InformationSize.megabits(BigDecimal(toDouble()))

/**
 * Определить размер информации в гигабитах
 */
val Number.gigabit: InformationSize get() = InformationSize.gigabits(BigDecimal(toDouble()))

/**
 * Определить размер информации в битах
 */
val BigDecimal.bit: InformationSize get() = InformationSize.bits(this)

/**
 * Определить размер информации в килобитах
 */
val BigDecimal.kilobit: InformationSize get() = InformationSize.kilobits(this)

/**
 * Определить размер информации в мегабитах
 */
val BigDecimal.megabit: InformationSize get() = InformationSize.megabits(this)

/**
 * Определить размер информации в гигабитах
 */
val BigDecimal.gigabit: InformationSize get() = InformationSize.gigabits(this)

/**
 * Определить размер информации в битах
 */
val bit: InformationSize get() = InformationSize.bit

/**
 * Определить размер информации в килобитах
 */
val kilobit: InformationSize get() = InformationSize.kilobit

/**
 * Определить размер информации в мегабитах
 */
val megabit: InformationSize get() = InformationSize.megabit

/**
 * Определить размер информации в гигабитах
 */
val gigabit: InformationSize get() = InformationSize.gigabit
