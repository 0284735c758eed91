/*
 * Inverts another predicate's three-valued answer: true becomes false, false becomes true, and an
 * empty answer stays empty. When the wrapped predicate is one of the constant kinds, the inverted
 * answer is cached on the first call and returned from then on without calling it.
 */
package ru.norvolin.iac.core

import ru.norvolin.iac.core.collection.Optional

internal class NotPredicate<Arg>(var predicate: Predicate<in Arg>) : Predicate<Arg> {

    private var _fastResult: Optional<Boolean>? = null

    private var _checkFastResult: Boolean = true

    override fun invoke(arg: Arg): Optional<Boolean> {
        _fastResult?.also {
            return it
        }
        var result: Optional<Boolean>? = null
        // _checkFastResult turns false at the first call that reaches the wrapped predicate, so
        // later calls skip these type checks.
        if (_checkFastResult) {
            when {
                predicate is FalsePredicate -> _fastResult = Optional.true_().also {
                    result = it
                }
                predicate is TruePredicate -> _fastResult = Optional.false_().also {
                    result = it
                }
                predicate is UndefinedPredicate -> _fastResult = Optional.empty<Boolean>().also {
                    result = it
                }
            }
        }
        result?.also {
            return it
        }
        _checkFastResult = false
        val matches = predicate(arg)
        return if (matches.isEmpty())
            Optional.empty<Boolean>()
        else
            Optional.of(matches.get().not())
    }

}
