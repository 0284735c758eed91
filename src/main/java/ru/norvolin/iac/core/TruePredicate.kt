package ru.norvolin.iac.core

import ru.norvolin.iac.core.collection.Optional

/**
 * Predicate which always returns [Optional.true_].
 */
internal object TruePredicate : Predicate<Any?> {

  /**
   * Ignores its argument, so every value, null included, yields true.
   */
  override operator fun invoke(arg: Any?): Optional<Boolean> = Optional.true_()
}
