package ru.norvolin.iac.core.contract

/**
 * Contract is a simple object with only purpose of asserting
 * some condition, which, if false,
 * terminates current flow with [ContractException].
 */
interface Contract {

  /**
   * Returns normally if the condition holds, and throws ContractException otherwise.
   */
  fun assert()

  /**
   * Asserts, then returns what [result] gives.
   */
  fun <Result> assert(result: () -> Result): Result {
    assert()
    return result()
  }
}
