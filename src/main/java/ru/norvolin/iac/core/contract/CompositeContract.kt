/*
 * Asserts each held contract in the collection's iteration order, so the first failing contract
 * throws and the rest are skipped.
 */
package ru.norvolin.iac.core.contract

import kotlinx.collections.immutable.ImmutableCollection

class CompositeContract(
  private val _contracts: ImmutableCollection<Contract>
) : Contract {

  override fun assert() {
    _contracts.forEach { it.assert() }
  }
}
