/*
 * Pairs an integer payment amount with its text for display.
 */
package ru.norvolin.iac.core.domain.value

data class Payment(
  val value: Int,
  val display: String
)
