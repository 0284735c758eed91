package ru.norvolin.iac.core

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.collection.Optional

/**
 * [Predicate] composition, which represent logical AND.
 *
 * The AND of two Predicate is true only if both Predicate are true.
 *
 * Short circuit composition logic implemented:
 * 1) if any predicate is a [FalsePredicate] -- returning false (the result is cached)
 * 2) if any predicate is an [UndefinedPredicate] -- returning empty (not cached, since an earlier
 *    predicate may be false for a later argument)
 *
 * Other cases -- short circuit evaluation, according to their order
 *
 * @param predicates predicates, for composition
 */
internal class AndPredicate<Arg>(predicates: ImmutableList<Predicate<Arg>>) : Predicate<Arg> {

    var predicates: ImmutableList<Predicate<Arg>> = predicates

    private var _fastResult: Optional<Boolean>? = null
    private var _checkFastResult = true

    /**
     * A cached short-circuit result wins over everything, so arg is not evaluated again. An empty
     * list yields empty, not true.
     */
    override fun invoke(arg: Arg): Optional<Boolean> =
        _fastResult
            ?: if (predicates.isEmpty()) Optional.empty()
            else {
                predicates.forEach { p ->
                    if (_checkFastResult) {
                        // The type checks run in list order. A predicate evaluated earlier that
                        // returns false or empty exits uncached, before a later False or Undefined
                        // entry is reached.
                        if (p is FalsePredicate) {
                            _fastResult = Optional.false_()
                            return Optional.false_()
                        } else if (p is UndefinedPredicate) {
                            return Optional.empty()
                        }
                    }
                    // Results from evaluated predicates are never cached, because they depend on
                    // arg.
                    p(arg).also { r ->
                        if (r.isEmpty()) return Optional.empty()
                        else if (!r.get()) return Optional.false_()
                    }
                }
                // A full pass found no False or Undefined entry, so later calls skip the type
                // checks.
                _checkFastResult = false
                Optional.true_()
            }
}
