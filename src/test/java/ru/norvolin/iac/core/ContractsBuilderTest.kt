/*
 * Exercises the contract DSL. contracts runs a chain of value checks and throws on the first rule
 * that breaks. contracted runs a block between optional pre- and post-conditions. This is a plain
 * JUnit test, because the builder needs nothing from Android.
 */
package ru.norvolin.iac.core

import java.util.regex.Pattern
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.norvolin.iac.core.contract.contracted
import ru.norvolin.iac.core.contract.contracts

/** The contracts builder that every data state's guards rest on. */
class ContractsBuilderTest {

    @Test
    fun chainedContractsHoldOrFailOnTheFirstBrokenRuleWithItsReason() {
        contracts {
            // Every rule in this chain holds, so nothing is thrown. The comparisons also work on
            // LoadDataStage, whose ordering places completed at or above inProgress.
            it.value(5, "count").mustBeGreater { 3 }
                .value(3, "size").mustBeLessOrEqual { 3 }
                .value(LoadDataStage.completed, "stage").mustBeGreaterOrEqual { LoadDataStage.inProgress }
                .value("ab12", "code").mustMatch { Pattern.compile("[a-z]+\\d+") }
                .value(listOf(1), "items").mustNotBeEmpty()
        }
        assertThrows(IllegalArgumentException::class.java) { contracts { it.value(3, "count").mustBeGreater { 5 } } }
        assertThrows(IllegalArgumentException::class.java) { contracts { it.value(5, "count").mustBeLess { 3 } } }

        // Both rules in this chain break, but the message names only the first. It is built from
        // the value's name, the rule with its bound, the because reason, and then the actual
        // value.
        val error = assertThrows(IllegalArgumentException::class.java) {
            contracts {
                it.value(LoadDataStage.await, "stage").mustBeGreaterOrEqual { LoadDataStage.inProgress }
                    .because("a load must have started")
                    .value(0, "size").mustBePositive()
            }
        }
        assertEquals("stage must be greater than or equal to inProgress because a load must have started, but was await", error.message)
    }

    @Test
    fun customErrorsReplaceTheDefaultAndABranchLeavesItsPrefixAlone() {
        // orCustomError replaces the thrown exception itself, while orError replaces only the
        // message of the default IllegalArgumentException.
        val custom = assertThrows(IllegalStateException::class.java) {
            contracts { it.value(null as String?, "name").mustNotBeNull().orCustomError { info -> IllegalStateException("${info.name} is missing") } }
        }
        assertEquals("name is missing", custom.message)
        val described = assertThrows(IllegalArgumentException::class.java) {
            contracts { it.value(2, "pages").mustBeZero().orError { info -> "${info.actual} pages left" } }
        }
        assertEquals("2 pages left", described.message)

        // Each step makes a new builder: a contract added to a branch that is dropped is never checked.
        contracts { start -> start.value(1, "kept").mustBePositive().also { it.value(-1, "dropped").mustBePositive() } }

        // A failed pre-condition throws before the block runs, so ran stays false.
        var ran = false
        assertThrows(IllegalArgumentException::class.java) {
            contracted(pre = { it.value(false, "ready").mustBeTrue() }) { ran = true }
        }
        assertFalse(ran)
        // The post-condition sees the block's result, here 1, which breaks mustBeNegative.
        assertThrows(IllegalArgumentException::class.java) {
            contracted(post = { start, result: Int -> start.value(result, "result").mustBeNegative() }) { 1 }
        }
    }
}
