package ru.norvolin.iac.core

import ru.norvolin.iac.core.collection.Optional

/**
 * Predicate which always returns [Optional.empty].
 */
internal object UndefinedPredicate : Predicate<Any?> {
  /**
   * Every argument, null included, yields an empty, undefined result.
   */
  override operator fun invoke(arg: Any?): Optional<Boolean> = Optional.empty()
}
