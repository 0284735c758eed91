/*
 * Builds predicates returning Optional<Boolean> from lambdas and combines them with not, or and
 * and, simplifying as it goes. The combinators fold the True, False and Undefined constants, undo
 * double negation and flatten nested Or and And composites. The other helpers call predicates,
 * including Unit predicates called with no argument, and unwrap their results.
 */
package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue
import kotlinx.collections.immutable.immutableListOf
import ru.norvolin.iac.core.collection.Optional

/**
 * Wraps a function that already yields Optional<Boolean> and passes its result through unchanged.
 */
@CheckReturnValue
fun <Arg> unsafePredicate(value: (Arg) -> Optional<Boolean>): Predicate<Arg> = object : Predicate<Arg> {
    override fun invoke(arg: Arg): Optional<Boolean> = value(arg)
}

/**
 * Puts each Boolean result in Optional.of. The lambda must be crossinline because the anonymous
 * object calls it.
 */
@CheckReturnValue
inline fun <Arg> predicate(crossinline value: (Arg) -> Boolean): Predicate<Arg> = object : Predicate<Arg> {
    override fun invoke(arg: Arg): Optional<Boolean> = Optional.of(value = value(arg))
}

/**
 * Simplifies instead of always wrapping: True and False swap, Undefined stays Undefined, and a
 * NotPredicate gives back its inner predicate, so negating twice returns the original.
 */
@CheckReturnValue
fun <Arg> Predicate<in Arg>.not(): Predicate<Arg> = when (this) {
    is TruePredicate -> FalsePredicate
    is FalsePredicate -> TruePredicate
    is UndefinedPredicate -> UndefinedPredicate
    is NotPredicate -> predicate
    else -> NotPredicate(predicate = this)
}

/**
 * Each pass copies plain predicates and splices in the children of any OrPredicate, and a pass
 * with no splicing ends the loop. For or(a, or(b, or(c))) the first pass gives [a, b, or(c)] and
 * the second gives [a, b, c]. A TruePredicate returns at once, even after an UndefinedPredicate.
 */
@CheckReturnValue
fun <Arg> or(predicates: Iterable<Predicate<in Arg>>): Predicate<Arg> {
    var collection = predicates
    var undefined = false
    var compact = false
    var result = immutableListOf<Predicate<in Arg>>()

    // Flatten nested or-predicates until no further nesting remains
    while (true) {
        compact = true
        result = immutableListOf()
        // forEach is inline, so the return inside it exits or itself.
        collection.forEach { predicate ->
            when (predicate) {
                is TruePredicate -> return predicate
                is UndefinedPredicate -> undefined = true
                is OrPredicate -> {
                    compact = false
                    result = result.addAll(elements = predicate.predicates)
                }
                else -> result = result.add(element = predicate)
            }
        }

        when {
            result.isEmpty() -> return UndefinedPredicate
            compact -> break
            else -> collection = result
        }
    }

    // Any Undefined input makes the whole result Undefined unless a TruePredicate was found.
    if (undefined) return UndefinedPredicate

    return OrPredicate(predicates = result)
}

@CheckReturnValue
fun <Arg> or(vararg predicates: Predicate<in Arg>): Predicate<Arg> = or(predicates = predicates.asIterable())

@CheckReturnValue
infix fun <Arg> Predicate<in Arg>.or(predicate: Predicate<in Arg>): Predicate<Arg> = or(predicates = immutableListOf(this, predicate))

@CheckReturnValue
fun <Arg> and(predicates: Iterable<Predicate<in Arg>>): Predicate<Arg> {
    var collection = predicates
    var undefined = false
    var compact = false
    var result = immutableListOf<Predicate<in Arg>>()

    // Flatten nested and-predicates until no further nesting remains
    while (true) {
        compact = true
        result = immutableListOf()
        collection.forEach { predicate ->
            when (predicate) {
                is FalsePredicate -> return predicate
                is UndefinedPredicate -> undefined = true
                is AndPredicate -> {
                    compact = false
                    result = result.addAll(elements = predicate.predicates)
                }
                else -> result = result.add(element = predicate)
            }
        }

        when {
            result.isEmpty() -> return UndefinedPredicate
            compact -> break
            else -> collection = result
        }
    }

    if (undefined) return UndefinedPredicate

    return AndPredicate(predicates = result)
}

@CheckReturnValue
fun <Arg> and(vararg predicates: Predicate<in Arg>): Predicate<Arg> = and(predicates = predicates.asIterable())

@CheckReturnValue
infix fun <Arg> Predicate<in Arg>.and(predicate: Predicate<in Arg>): Predicate<Arg> = and(predicates = immutableListOf(this, predicate))

@CheckReturnValue
operator fun Predicate<in Unit>.invoke(): Optional<Boolean> = invoke(Unit)

/**
 * Unwraps with Optional.get() and supplies no default for an empty result.
 */
inline fun <Arg> Predicate<in Arg>.isSatisfiedBy(arg: Arg): Boolean = invoke(arg).get()

inline fun <Arg> Predicate<in Arg>.isNotSatisfiedBy(arg: Arg): Boolean = !invoke(arg).get()

inline fun Predicate<in Unit>.isSatisfied(): Boolean = invoke().get()

inline fun Predicate<in Unit>.isNotSatisfied(): Boolean = !invoke().get()

/**
 * Material implication: false implies anything, and only true implies false gives false.
 */
@CheckReturnValue
infix fun Boolean.implies(arg: Boolean): Boolean = !this || arg
