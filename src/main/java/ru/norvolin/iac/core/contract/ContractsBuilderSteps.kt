/*
 * Declares the stages of a fluent contract builder as nested interfaces, and each call returns the
 * interface of the next stage, so the compiler accepts only valid call sequences. The value
 * overloads pick the constraint set from the static type of the value: strings, ints and booleans
 * get extra checks on top of ordering and ranges, and collections get emptiness and size checks.
 * Each constraint returns a Because that carries the types of the actual and expected values, and
 * these reach the orError and orCustomError lambdas through ContractInfo.
 */
package ru.norvolin.iac.core.contract

import java.util.regex.Pattern

/**
 * The steps of [ContractsBuilder]: each step offers only the calls that may follow it.
 *
 * value(...) → a constraint → because → orError / orCustomError → build, or the next value(...).
 */
interface ContractsBuilderSteps {

    /**
     * Starts the check of one value; name may be left null.
     */
    interface Value {

        fun <Actual> value(actual: Actual, name: String? = null): ComparisonConstraints<Actual>

        fun <Actual : Comparable<Actual>> value(actual: Actual, name: String? = null): ComparableConstraints<Actual>

        fun value(actual: String?, name: String? = null): StringConstraints

        fun value(actual: Int?, name: String? = null): IntConstraints

        fun value(actual: Boolean?, name: String? = null): BooleanConstraints

        fun <Actual : Collection<ActualItem>, ActualItem> value(
            actual: Actual?,
            name: String? = null
        ): CollectionConstraints<Actual, ActualItem>
    }

    /**
     * The first stage offers only value(...), so build cannot come before any check.
     */
    interface Start : Value

    interface Build {

        fun build(): Contract
    }

    /**
     * Reached once a check is complete: either build the contract or start checking the next
     * value.
     */
    interface BuildOrNext : Build, Value

    /**
     * Both methods return BuildOrNext, so a check takes at most one error description, and it may
     * take none.
     */
    interface Violation<Actual, Expected> : BuildOrNext {

        /**
         * The lambda receives the check's ContractInfo and returns the message text.
         */
        fun orError(description: (ContractInfo<Actual, Expected>) -> String): BuildOrNext

        /**
         * Like orError, but the lambda returns the Throwable itself instead of a message.
         */
        fun orCustomError(description: (ContractInfo<Actual, Expected>) -> Throwable): BuildOrNext
    }

    /**
     * because returns Violation, not Because, so a check can be given at most one reason.
     */
    interface Because<Actual, Expected> : Violation<Actual, Expected> {

        fun because(reason: String): Violation<Actual, Expected>
    }

    /**
     * Checks against any predicate; the expected type is Unit because there is no expected value.
     */
    interface RuleConstraints<Actual> {

        fun mustBe(rule: (Actual) -> Boolean): Because<Actual, Unit>

        fun mustNotBe(rule: (Actual) -> Boolean): Because<Actual, Unit>
    }

    interface NullabilityConstraints<Actual> : RuleConstraints<Actual> {

        fun mustBeNull(): Because<Actual, Unit>

        fun mustNotBeNull(): Because<Actual, Unit>
    }

    interface EqualityConstraints<Actual> : NullabilityConstraints<Actual> {

        fun mustBeEqual(expected: () -> Actual): Because<Actual, Actual>

        fun mustNotBeEqual(expected: () -> Actual): Because<Actual, Actual>
    }

    /**
     * Expected must be Comparable<Actual>, so these checks compare through the expected value's
     * compareTo.
     */
    interface ComparisonConstraints<Actual> : EqualityConstraints<Actual> {

        fun <Expected : Comparable<Actual>> mustBeExact(expected: () -> Expected): Because<Actual, Expected>

        fun <Expected : Comparable<Actual>> mustNotBeExact(expected: () -> Expected): Because<Actual, Expected>

        fun <Expected : Comparable<Actual>> mustBeGreater(expected: () -> Expected): Because<Actual, Expected>

        fun <Expected : Comparable<Actual>> mustBeGreaterOrEqual(expected: () -> Expected): Because<Actual, Expected>

        fun <Expected : Comparable<Actual>> mustBeLess(expected: () -> Expected): Because<Actual, Expected>

        fun <Expected : Comparable<Actual>> mustBeLessOrEqual(expected: () -> Expected): Because<Actual, Expected>
    }

    /**
     * Range checks need Actual to be comparable with itself, as ClosedRange requires.
     */
    interface ComparableConstraints<Actual : Comparable<Actual>> : ComparisonConstraints<Actual> {

        fun mustBeInRange(expected: () -> ClosedRange<Actual>): Because<Actual, ClosedRange<Actual>>

        fun mustNotBeInRange(expected: () -> ClosedRange<Actual>): Because<Actual, ClosedRange<Actual>>
    }

    /**
     * Strings also get the equality, ordering and range checks inherited from
     * ComparableConstraints<String>.
     */
    interface StringConstraints : ComparableConstraints<String> {

        fun mustMatch(expected: () -> Pattern): Because<String, Pattern>

        fun mustNotMatch(expected: () -> Pattern): Because<String, Pattern>
    }

    interface IntConstraints : ComparableConstraints<Int> {

        fun mustBeNegative(): Because<Int, Unit>

        fun mustBePositive(): Because<Int, Unit>

        fun mustBeZero(): Because<Int, Unit>

        fun mustNotBeNegative(): Because<Int, Unit>

        fun mustNotBePositive(): Because<Int, Unit>

        fun mustNotBeZero(): Because<Int, Unit>
    }

    /**
     * Builds on NullabilityConstraints only, so collections get no equality or ordering checks.
     */
    interface CollectionConstraints<Actual : Collection<ActualItem>, ActualItem> : NullabilityConstraints<Actual> {

        fun mustBeEmpty(): Because<Actual, Unit>

        fun mustNotBeEmpty(): Because<Actual, Unit>

        fun mustHaveSize(expected: () -> Int): Because<Actual, Int>
    }

    /**
     * Here Expected is Boolean, whereas the sign checks of IntConstraints use Unit.
     */
    interface BooleanConstraints : ComparableConstraints<Boolean> {

        fun mustBeTrue(): Because<Boolean, Boolean>

        fun mustNotBeTrue(): Because<Boolean, Boolean>

        fun mustBeFalse(): Because<Boolean, Boolean>

        fun mustNotBeFalse(): Because<Boolean, Boolean>
    }
}
