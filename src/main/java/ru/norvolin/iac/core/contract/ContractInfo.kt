package ru.norvolin.iac.core.contract

/**
 * Contains details for contracts.
 */
class ContractInfo<out Actual, out Expected>(
  val name: String,
  val reason: String?,
  val actual: Actual,
  val expected: Expected
)
