/*
 * Combines predicates with a three-valued or, checking them in list order. It stops at the first
 * one that answers true or empty, so a later true never overrides an earlier empty answer. An
 * empty list answers empty, and a list where every predicate answers false answers false.
 */
package ru.norvolin.iac.core

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.collection.Optional

internal class OrPredicate<Arg>(var predicates: ImmutableList<Predicate<in Arg>>) : Predicate<Arg> {

    private var _fastResult: Optional<Boolean>? = null

    private var _checkFastResult: Boolean = true

    override fun invoke(arg: Arg): Optional<Boolean> {
        _fastResult?.also {
            return it
        }
        if (predicates.isEmpty()) {
            return Optional.empty()
        }
        var result: Optional<Boolean>? = null
        for (predicate in predicates) {
            if (_checkFastResult) {
                when {
                    // Example: with [p, TruePredicate] and p answering false, the first call
                    // reaches TruePredicate and caches true, so every later call returns true
                    // without calling p. If p answers true first, nothing is cached yet.
                    predicate is TruePredicate -> _fastResult = Optional.true_().also {
                        result = it
                    }
                    // A constant undefined predicate ends this call as undefined, but it is not
                    // cached, since an earlier predicate may match a later argument.
                    predicate is UndefinedPredicate -> result = Optional.empty<Boolean>()
                }
                result?.also {
                    return it
                }
            }
            val matches = predicate(arg)
            when {
                matches.isEmpty()
                -> return Optional.empty()
                matches.get()
                -> return Optional.true_()
            }
        }
        // This is reached only after a full pass answered false, so every predicate was evaluated
        // and none was a TruePredicate or UndefinedPredicate. Later calls can therefore skip the
        // type checks.
        _checkFastResult = false
        return Optional.false_()
    }

}
