/*
 * Adds Number extension properties that build a Percent or AbsolutePercent through their infix of.
 */
package ru.norvolin.iac.core.percent

val Number.percent: Percent get() = Percent of this

val Number.absolutePercent: AbsolutePercent get() = AbsolutePercent of this
