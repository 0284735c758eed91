/*
 * Builds composite contracts through a chained, immutable DSL. Each value call appends a new
 * BuildContract that holds the checked value but no condition yet. The proxy returned for that
 * value's static type then fills in the last contract's expected-value supplier, rule and default
 * error. The calls that follow (because, orError, orCustomError) rewrite only that last contract,
 * and build hands the whole list to Contracts.compose. Every step returns a new ContractsBuilder
 * around a new list, so builders already handed out, including start and empty, keep their
 * contracts.
 */
package ru.norvolin.iac.core.contract

import java.util.regex.Pattern
import javax.annotation.CheckReturnValue
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.Because
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.BooleanConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.Build
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.BuildOrNext
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.CollectionConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.ComparableConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.ComparisonConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.EqualityConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.IntConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.NullabilityConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.RuleConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.Start
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.StringConstraints
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.Value
import ru.norvolin.iac.core.contract.ContractsBuilderSteps.Violation

/**
 * [Контракты](Contract) составляются из выражений вида

[value] ([mustBe][Intermediate.mustBe] | [mustNotBe][Intermediate.mustNotBe] | ...) <expected value>
[because] "some reason"
[orError] { info: [ContractInfo]<Expected> -> "описание причины нарушения" }
[orCustomError] { info: [ContractInfo]<Expected> -> "исключение, спецефично описывающее нарушение" }

например

Contracts of {
  value(a) mustNotBe null because "invalid response" orError { info -> "received response with status ${info.actual}" }
    value(a + b) mustBeExact { a * b } orCustomError { info -> InvalidState("$a + $b != $a * $b"}
}

*/
@PublishedApi
internal data class ContractsBuilder private constructor(
    private val _contracts: ImmutableList<BuildContract> = immutableListOf()
) : Start, Value, Violation<Any?, Any?>, Because<Any?, Any?>, BuildOrNext, Build {

    /**
     * Shared entry points and the helper that formats the optional reason for error messages.
     * start and empty are both builders over an empty list, so as data class instances they
     * compare equal.
     */
    companion object {

        /**
         * Начало построения составного контракта.
         *
         * 🗣️Pronunciation: all of contracts: start
         */
        val start: Start = ContractsBuilder()

        /**
         * Пустой контракт (не содержит требований и проверяет тривиальное [True]).
         */
        val empty: Build = ContractsBuilder()

        /**
         * Turns a reason into the suffix appended to default messages: null stays null, and "bad
         * input" becomes " because bad input". The JvmName is needed because on the JVM this
         * extension and the public function below would both become a method named prependBecause
         * taking one String, and the two signatures would clash.
         */
        @JvmName("prependBecauseOrNull")
        private fun String?.prependBecause(): String? = this?.let { " because $it" }

        /**
         * Public form of the helper: a missing reason yields an empty string rather than null, so
         * callers can concatenate the result directly into a message.
         */
        fun prependBecause(because: String?): String = because.prependBecause().orEmpty()
    }

    /**
     * Generic overload, used when the static type of actual fits none of the more specific
     * overloads below, because Kotlin picks the most specific one at the call site. It appends a
     * new BuildContract holding actual and name, then wraps the new builder in a proxy so that the
     * next call must be a comparison, equality, nullability or rule constraint.
     */
    override fun <Actual> value(actual: Actual, name: String?): ComparisonConstraints<Actual> =
        ContractsBuilder(_contracts.add(BuildContract.of(actual, name))).let { nextBuilder ->
            object : ComparisonConstraintsProxy<Actual> {
                // The proxy's builder already holds the contract just appended, and every
                // constraint method treats it as the last one and fills it in.
                override val builder = nextBuilder
            }
        }

    /**
     * Chosen for values whose type is Comparable with itself, which adds range checks on top of
     * comparisons. The value is captured now, not when the contract is later asserted.
     */
    override fun <Actual : Comparable<Actual>> value(actual: Actual, name: String?): ComparableConstraints<Actual> =
        ContractsBuilder(_contracts.add(BuildContract.of(actual, name))).let { nextBuilder ->
            object : ComparableConstraintsProxy<Actual> {
                override val builder = nextBuilder
            }
        }

    /**
     * Chosen for String and String? values. The returned proxy adds regex matching to the
     * comparable constraints, with Actual fixed to String.
     */
    override fun value(actual: String?, name: String?): StringConstraints =
        ContractsBuilder(_contracts.add(BuildContract.of(actual, name))).let { nextBuilder ->
            object : StringConstraintsProxy {
                override val builder = nextBuilder
            }
        }

    /**
     * Chosen for Int and Int?. The proxy adds sign checks, and each of them fails on null because
     * its rule first tests actual is Int.
     */
    override fun value(actual: Int?, name: String?): IntConstraints =
        ContractsBuilder(_contracts.add(BuildContract.of(actual, name))).let { nextBuilder ->
            object : IntConstraintProxy {
                override val builder = nextBuilder
            }
        }

    /**
     * Chosen for Boolean and Boolean?. The proxy adds true/false checks, which compare with ==, so
     * a null value fails both mustBeTrue and mustBeFalse.
     */
    override fun value(actual: Boolean?, name: String?): BooleanConstraints =
        ContractsBuilder(_contracts.add(BuildContract.of(actual, name))).let { nextBuilder ->
            object : BooleanConstraintsProxy {
                override val builder = nextBuilder
            }
        }

    /**
     * Chosen for collections. Its proxy builds on the nullability and rule constraints only, so
     * collections get emptiness and size checks but no ordering comparisons.
     */
    override fun <Actual : Collection<ActualItem>, ActualItem> value(
        actual: Actual?,
        name: String?
    ): CollectionConstraints<Actual, ActualItem> =
        ContractsBuilder(_contracts.add(BuildContract.of(actual, name))).let { nextBuilder ->
            object : CollectionConstraintsProxy<Actual, ActualItem> {
                override val builder = nextBuilder
            }
        }

    /**
     * Stores reason on the last contract only. The default errors read it and append " because
     * <reason>" to their messages, while orError and orCustomError pass it to the caller's lambda
     * through ContractInfo. This must follow a value call: with no contract, lastIndex is -1 and
     * there is nothing to change.
     */
    override fun because(reason: String): Violation<Any?, Any?> =
        _contracts.lastIndex.let { lastIndex ->
            _contracts[lastIndex].let { contract ->
                ContractsBuilder(
                    _contracts.set(
                        lastIndex,
                        contract.copy(reason = reason)
                    )
                )
            }
        }

    /**
     * Replaces the last contract with the result of action and wraps the new list in a fresh
     * builder. set on the immutable list yields a new list, so the receiver's own list is left as
     * it was.
     */
    private inline fun mutateLastContract(action: (BuildContract) -> BuildContract): ContractsBuilder =
        _contracts.lastIndex.let { lastIndex ->
            _contracts[lastIndex].let { contract ->
                ContractsBuilder(
                    _contracts.set(
                        lastIndex,
                        action(contract)
                    )
                )
            }
        }

    /**
     * Replaces the default error of the last contract. On failure, description receives the value
     * name, reason, captured value and evaluated expected value, and its text becomes the message
     * of an IllegalArgumentException. The rule and expected supplier set by the constraint are
     * kept, so only the thrown exception changes.
     */
    override fun orError(description: (ContractInfo<Any?, Any?>) -> String): BuildOrNext =
        mutateLastContract { contract ->
            contract.copy(error = { valueName, reason, actual, expectedValue ->
                IllegalArgumentException(description(ContractInfo(valueName, reason, actual, expectedValue)))
            })
        }

    /**
     * Works like orError, but the Throwable returned by description is thrown as is, so the caller
     * chooses the exception type. description runs only when the rule fails, never while the
     * contract is being built.
     */
    override fun orCustomError(description: (ContractInfo<Any?, Any?>) -> Throwable): BuildOrNext =
        mutateLastContract { contract ->
            contract.copy(error = { valueName, reason, actual, expectedValue ->
                description(ContractInfo(valueName, reason, actual, expectedValue))
            })
        }

    /**
     * Hands the collected contracts to Contracts.compose in the order their value calls were made.
     * Nothing is checked here; checks happen only when the result is asserted.
     */
    override fun build(): CompositeContract =
        Contracts.compose(_contracts)

    /**
     * Часть контракта, заданная посредством BuilderDSL
     */
    private data class BuildContract(
        val valueName: String = defaultValueName,
        val actual: Any? = null,
        val reason: String? = null,
        val expected: (() -> Any?)? = null,
        val rule: ((Any?, Any?) -> Boolean)? = null,
        val error: ((String, String?, Any?, Any?) -> Throwable)? = null
    ) : Contract {

        // Checks one value. The three fields a constraint method sets must all be present; then
        // the rule decides, and the stored error is thrown on failure.
        override fun assert() {
            // A contract that received a value but no constraint still has all three fields null
            // and ends in unreachable(). Past this line the three fields are used as non-null.
            if (expected == null || rule == null || error == null) unreachable()

            // actual was captured when value was called, so reassigning the variable it came from
            // does not change what is checked here.
            val rawActual: Any? = actual
            // The expected supplier runs on every assert, so expected values are computed at check
            // time. For constraints without a real expected value it returns Unit, which their
            // rules ignore.
            val rawExpected = expected.invoke()

            // Example: with mustBeGreater { 5 } and an actual of 3, the rule gets (3, 5).
            // 5.compareTo(3) is positive, so the rule returns false. With no name or reason given,
            // the thrown message reads "Value must be greater than 5, but was 3".
            if (rule.invoke(rawActual, rawExpected).not()) throw error.invoke(valueName, reason, rawActual, rawExpected)
        }

        // defaultValueName names the value in messages when value was called without a name. empty
        // is the all-default template that of copies.
        companion object {

            /**
             * Название значения по умолчанию
             */
            const val defaultValueName = "Value"

            /**
             * Заготовка контракта без условий, на основе которой строятся новые контракты в [of].
             */
            val empty = BuildContract()

            /**
             * @param actual проверяемое значение
             * @param name (опционально) "имя" значения, используется в сообщениях об ошибке
             *
             * @return новый контракт, который
             * * пока не содержит условий
             * * проверяет значение [actual], которое получено вместе с [контекстом][value]
             * * назван [name] || [defaultValueName]
             */
            @CheckReturnValue
            fun of(actual: Any?, name: String?): BuildContract =
                empty.copy(
                    valueName = name ?: defaultValueName,
                    actual = actual
                )
        }
    }

    /**
     * Gives each constraint interface access to the builder that holds the contract being
     * configured. The anonymous objects created in the value overloads supply it.
     */
    private interface Proxy {
        val builder: ContractsBuilder
    }

    /**
     * Root of the proxy chain: every more specific proxy extends it, so every value type accepts
     * arbitrary predicates. Each constraint method here and below rewrites the last contract of
     * builder and returns the new builder cast to Because. The chain then continues with because,
     * orError or orCustomError, which ContractsBuilder implements.
     */
    private interface RuleConstraintsProxy<Actual> : RuleConstraints<Actual>, Proxy {

        /**
         * The predicate receives the captured value cast to Actual. The cast is unchecked because
         * Actual is erased at runtime. expected is a placeholder Unit that the rule never reads.
         */
        override fun mustBe(rule: (Actual) -> Boolean): Because<Actual, Unit> =
            builder.run {
                // The same replace-the-last-contract step as mutateLastContract, written out
                // inside builder.run so that _contracts is the builder's list. The final cast
                // changes only type arguments: at runtime it checks just that the new
                // ContractsBuilder is a Because, which it always is.
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> rule(actual as Actual) },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must satisfy the rule${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Unit>
            }

        /**
         * Inverse of mustBe: the contract passes when the predicate returns false, and the default
         * message says the value must not satisfy the rule.
         */
        override fun mustNotBe(rule: (Actual) -> Boolean): Because<Actual, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> rule(actual as Actual).not() },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must not satisfy the rule${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Unit>
            }
    }

    /**
     * Adds null checks. Their rules compare actual with null directly and ignore the expected
     * value, so they work for any Actual.
     */
    private interface NullabilityConstraintsProxy<Actual> : NullabilityConstraints<Actual>, RuleConstraintsProxy<Actual>,
        Proxy {

        /**
         * Passes only when the captured value is null; otherwise the default message shows the
         * non-null value that was found.
         */
        override fun mustBeNull(): Because<Actual, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual == null },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must be null${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Unit>
            }

        /**
         * Passes for any non-null value. The default message leaves out the actual value, because
         * on failure it can only be null.
         */
        override fun mustNotBeNull(): Because<Actual, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual != null },
                                    error = { valueName, reason, _, _ ->
                                        IllegalArgumentException(
                                            "$valueName must not be null${reason.prependBecause().orEmpty()}"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Unit>
            }
    }

    /**
     * Equality constraints use ==, that is equals, unlike the compareTo-based exact checks in the
     * comparison proxy below.
     */
    private interface EqualityConstraintsProxy<Actual> : EqualityConstraints<Actual>,
        NullabilityConstraintsProxy<Actual>, Proxy {

        /**
         * The rule compares actual == expectedValue, so two nulls count as equal. With expected {
         * 3 }, an actual of 3 passes; 4 fails with "Value must be equal to 3, but was 4".
         */
        override fun mustBeEqual(expected: () -> Actual): Because<Actual, Actual> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue -> actual == expectedValue },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be equal to $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Actual>
            }

        /**
         * Passes when the values differ. On failure they are equal, so the message names only the
         * expected value.
         */
        override fun mustNotBeEqual(expected: () -> Actual): Because<Actual, Actual> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue -> actual != expectedValue },
                                    error = { valueName, reason, _, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must not be equal to $expectedValue${reason.prependBecause().orEmpty()}"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Actual>
            }
    }

    /**
     * Comparison rules call compareTo on the expected value with the captured value as the
     * argument, so every rule reads mirrored from the expected side. For example, expected <
     * actual means actual is greater.
     */
    private interface ComparisonConstraintsProxy<Actual> : ComparisonConstraints<Actual>,
        EqualityConstraintsProxy<Actual>, Proxy {

        /**
         * Unlike mustBeEqual, this uses compareTo, so values that rank equal but differ by equals
         * still pass. With BigDecimal, an expected 1.00 and an actual 1.0 pass here but fail
         * mustBeEqual.
         */
        override fun <Expected : Comparable<Actual>> mustBeExact(expected: () -> Expected): Because<Actual, Expected> =
            builder.run {
                // The rule casts expectedValue to Expected and actual to Actual without runtime
                // checks, so a null actual is passed as is to compareTo, and the outcome depends
                // on that implementation.
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue ->
                                        (expectedValue as Expected).compareTo(actual as Actual) == 0
                                    },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be exactly $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Expected>
            }

        /**
         * Passes unless compareTo returns 0. With expected { 0 }, an actual of 0 fails with "Value
         * must not be exactly 0, but was 0".
         */
        override fun <Expected : Comparable<Actual>> mustNotBeExact(expected: () -> Expected): Because<Actual, Expected> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue ->
                                        (expectedValue as Expected).compareTo(actual as Actual) != 0
                                    },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must not be exactly $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Expected>
            }

        /**
         * expected.compareTo(actual) < 0 means actual is strictly greater. With expected { 5 }, an
         * actual of 7 gives a negative result and passes; an actual of 5 gives 0 and fails.
         */
        override fun <Expected : Comparable<Actual>> mustBeGreater(expected: () -> Expected): Because<Actual, Expected> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue ->
                                        (expectedValue as Expected).compareTo(actual as Actual) < 0
                                    },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be greater than $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Expected>
            }

        /**
         * Inclusive form. With expected { 5 }, an actual of 5 passes (0 <= 0) and so does 6; 4
         * fails, since 5.compareTo(4) is positive.
         */
        override fun <Expected : Comparable<Actual>> mustBeGreaterOrEqual(expected: () -> Expected): Because<Actual, Expected> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue ->
                                        (expectedValue as Expected).compareTo(actual as Actual) <= 0
                                    },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be greater than or equal to $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Expected>
            }

        /**
         * Mirror of mustBeGreater: the rule needs expected.compareTo(actual) > 0. With expected {
         * 10 }, 9 passes and 10 fails.
         */
        override fun <Expected : Comparable<Actual>> mustBeLess(expected: () -> Expected): Because<Actual, Expected> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue ->
                                        (expectedValue as Expected).compareTo(actual as Actual) > 0
                                    },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be less than $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Expected>
            }

        /**
         * Inclusive upper bound. With expected { 10 }, 10 and 9 pass; 11 fails, since
         * 10.compareTo(11) is negative.
         */
        override fun <Expected : Comparable<Actual>> mustBeLessOrEqual(expected: () -> Expected): Because<Actual, Expected> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, expectedValue ->
                                        (expectedValue as Expected).compareTo(actual as Actual) >= 0
                                    },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be less than or equal to $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Expected>
            }
    }

    /**
     * Range checks need Actual to be Comparable with itself, as ClosedRange requires. The String,
     * Int and Boolean proxies inherit them through this interface.
     */
    private interface ComparableConstraintsProxy<Actual : Comparable<Actual>> : ComparableConstraints<Actual>,
        ComparisonConstraintsProxy<Actual>, Proxy {

        /**
         * in calls ClosedRange.contains, which includes both ends. With expected { 1..5 }, actual
         * values 1 and 5 pass while 0 and 6 fail. The range is built by the supplier at assert
         * time.
         */
        override fun mustBeInRange(expected: () -> ClosedRange<Actual>): Because<Actual, ClosedRange<Actual>> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, range -> (actual as Actual) in (range as ClosedRange<Actual>) },
                                    error = { valueName, reason, actual, range ->
                                        IllegalArgumentException(
                                            "$valueName must be in range $range${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, ClosedRange<Actual>>
            }

        /**
         * Negation of mustBeInRange. With 1..5, an actual of 6 passes and 5 fails with "Value must
         * not be in range 1..5, but was 5".
         */
        override fun mustNotBeInRange(expected: () -> ClosedRange<Actual>): Because<Actual, ClosedRange<Actual>> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, range -> (actual as Actual) !in (range as ClosedRange<Actual>) },
                                    error = { valueName, reason, actual, range ->
                                        IllegalArgumentException(
                                            "$valueName must not be in range $range${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, ClosedRange<Actual>>
            }
    }

    /**
     * Actual is fixed to String here, so these methods return Because<String, Pattern>. The
     * inherited comparable constraints work on String as well.
     */
    private interface StringConstraintsProxy : StringConstraints, ComparableConstraintsProxy<String>, Proxy {

        /**
         * Matcher.matches requires the whole string to match, not just part of it: the pattern a+
         * accepts "aaa" but not "aab". A null value is not a String, so it fails.
         */
        override fun mustMatch(expected: () -> Pattern): Because<String, Pattern> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, pattern ->
                                        actual is String && (pattern as Pattern).matcher(actual).matches()
                                    },
                                    error = { valueName, reason, actual, pattern ->
                                        IllegalArgumentException(
                                            "$valueName must match $pattern${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<String, Pattern>
            }

        /**
         * The whole match test is negated, so a null value, which never matches, passes this
         * constraint.
         */
        override fun mustNotMatch(expected: () -> Pattern): Because<String, Pattern> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, pattern ->
                                        !(actual is String && (pattern as Pattern).matcher(actual).matches())
                                    },
                                    error = { valueName, reason, actual, pattern ->
                                        IllegalArgumentException(
                                            "$valueName must not match $pattern${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<String, Pattern>
            }
    }

    /**
     * Sign checks ignore the expected value and first require actual is Int, so a null value fails
     * every one of them, including the negated forms.
     */
    private interface IntConstraintProxy : IntConstraints, ComparableConstraintsProxy<Int>, Proxy {

        /**
         * Strictly below zero: -1 passes, 0 fails.
         */
        override fun mustBeNegative(): Because<Int, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Int && actual < 0 },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must be negative${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Int, Unit>
            }

        /**
         * Strictly above zero: 1 passes, while 0 and -1 fail.
         */
        override fun mustBePositive(): Because<Int, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Int && actual > 0 },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must be positive${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Int, Unit>
            }

        /**
         * Only 0 passes; null fails because it is not an Int.
         */
        override fun mustBeZero(): Because<Int, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Int && actual == 0 },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must be zero${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Int, Unit>
            }

        /**
         * Passes for 0 and positive numbers. -1 fails, and so does null, because it is not an Int.
         */
        override fun mustNotBeNegative(): Because<Int, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Int && actual >= 0 },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must not be negative${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Int, Unit>
            }

        /**
         * Passes for 0 and negative numbers; 1 and null fail.
         */
        override fun mustNotBePositive(): Because<Int, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Int && actual <= 0 },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must not be positive${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Int, Unit>
            }

        /**
         * Passes for any non-zero Int; 0 and null fail.
         */
        override fun mustNotBeZero(): Because<Int, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Int && actual != 0 },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must not be zero${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Int, Unit>
            }
    }

    /**
     * Collection rules test actual is Collection<*> before reading it, so a null collection fails
     * mustBeEmpty, mustNotBeEmpty and mustHaveSize alike.
     */
    private interface CollectionConstraintsProxy<Actual : Collection<ActualItem>, ActualItem> :
        CollectionConstraints<Actual, ActualItem>, NullabilityConstraintsProxy<Actual>, Proxy {

        /**
         * Passes only for a non-null collection with no elements. On failure, the message prints
         * the collection through its toString.
         */
        override fun mustBeEmpty(): Because<Actual, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Collection<*> && actual.isEmpty() },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must be empty${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Unit>
            }

        /**
         * The size supplier runs at assert time, and its result is compared with == to
         * actual.size. With expected { 2 }, a two-item list passes and a three-item list fails;
         * the message then prints the whole collection, not its size.
         */
        override fun mustHaveSize(expected: () -> Int): Because<Actual, Int> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = expected,
                                    rule = { actual, size -> actual is Collection<*> && actual.size == size },
                                    error = { valueName, reason, actual, size ->
                                        IllegalArgumentException(
                                            "$valueName must have size $size${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Int>
            }

        /**
         * Passes for a non-null collection with at least one element.
         */
        override fun mustNotBeEmpty(): Because<Actual, Unit> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { Unit },
                                    rule = { actual, _ -> actual is Collection<*> && actual.isNotEmpty() },
                                    error = { valueName, reason, actual, _ ->
                                        IllegalArgumentException(
                                            "$valueName must not be empty${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Actual, Unit>
            }
    }

    /**
     * Boolean checks store true or false as the expected value and compare with ==, so null counts
     * as neither true nor false.
     */
    private interface BooleanConstraintsProxy : BooleanConstraints, ComparableConstraintsProxy<Boolean>, Proxy {

        /**
         * Passes only for true; false and null both fail, and the message shows which one was
         * found.
         */
        override fun mustBeTrue(): Because<Boolean, Boolean> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { true },
                                    rule = { actual, expectedValue -> actual == expectedValue },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Boolean, Boolean>
            }

        /**
         * Passes for false and for null, because neither equals true. The message omits the value,
         * which on failure can only be true.
         */
        override fun mustNotBeTrue(): Because<Boolean, Boolean> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { true },
                                    rule = { actual, expectedValue -> actual != expectedValue },
                                    error = { valueName, reason, _, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must not be $expectedValue${reason.prependBecause().orEmpty()}"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Boolean, Boolean>
            }

        /**
         * Passes only for false; true and null fail.
         */
        override fun mustBeFalse(): Because<Boolean, Boolean> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { false },
                                    rule = { actual, expectedValue -> actual == expectedValue },
                                    error = { valueName, reason, actual, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must be $expectedValue${reason.prependBecause().orEmpty()}, but was $actual"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Boolean, Boolean>
            }

        /**
         * Passes for true and for null. Only false fails, and the message leaves the value out.
         */
        override fun mustNotBeFalse(): Because<Boolean, Boolean> =
            builder.run {
                _contracts.lastIndex.let { lastIndex ->
                    _contracts[lastIndex].let { contract ->
                        ContractsBuilder(
                            _contracts.set(
                                lastIndex,
                                contract.copy(
                                    expected = { false },
                                    rule = { actual, expectedValue -> actual != expectedValue },
                                    error = { valueName, reason, _, expectedValue ->
                                        IllegalArgumentException(
                                            "$valueName must not be $expectedValue${reason.prependBecause().orEmpty()}"
                                        )
                                    }
                                )
                            )
                        )
                    }
                } as Because<Boolean, Boolean>
            }
    }
}
