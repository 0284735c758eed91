/*
 * Drives data states through an Agent, whose updates are observed on Robolectric's paused main
 * looper, so each wait turns that looper until the current value meets a condition. The load tests
 * plug a fake loader into DivisionsDataState with loadSingle or loadPaged and then send load,
 * loadNext and refresh. The timer test runs workTimer on a TimerDataState and sends start and
 * invalidate. Each loader records its arguments, so the tests can check which requests every
 * transition made.
 */
package ru.norvolin.iac.core

import android.app.Application
import android.os.Looper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.toImmutableList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.Duration
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.organisation.binder.model.Organisation
import ru.norvolin.iac.organisation.details.divisions.DivisionsDataState

/** BasicDataState's transitions as loadSingle and loadPaged drive them, and TimerDataState under workTimer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataStatesTest {

    /** Turns the main looper (where an Agent's subscribers observe) until [condition] holds for the current value. */
    private fun <S : Any> Agent<S>.await(what: String, condition: (S) -> Boolean): S {
        // Each wait is bounded by five seconds of wall time, and a timeout fails the test, naming
        // what was awaited.
        val end = System.currentTimeMillis() + 5_000
        while (!condition(currentValue)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // Idling the looper delivers the updates queued so far, and the short sleep leaves
            // time for work that posts later.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return currentValue
    }

    private fun division(id: Long) = Organisation(id, null, "Подразделение $id", "Подразделение $id", null, 0, null)

    @Test
    fun loadSingleFailsThenTheErrorIsHandledOnceAndARefreshLoads() {
        val divisions = immutableListOf(division(5))
        val asked = mutableListOf<Long>()
        val state = Agent.create(DivisionsDataState.start)
        // The first call fails and every later call succeeds, so the same load is seen first as an
        // error and then as data.
        state.loadSingle { organisationId: Long, _: Unit ->
            asked += organisationId
            if (asked.size == 1) Single.error(IOException("offline")) else Single.just(divisions)
        }
        // handleErrors is subscribed on the trampoline scheduler, so each error reaches the test
        // observer on the calling thread, and the state then reports it as handled.
        val errors = state.handleErrors(Schedulers.trampoline()).test()

        state.send { load(7L) }
        val failed = state.await("the failure") { it.stage == LoadDataStage.completed }
        assertFalse(failed.isSuccessful)
        assertEquals("offline", failed.loadError!!.message)
        val handled = state.await("the handled error") { it.isErrorHandled }
        assertNull(handled.unhandledError)
        errors.awaitCount(1)
        assertEquals(listOf("offline"), errors.values().map { it.message })
        // An error that is already handled can't be handled again; the guard throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { handled.handleError() }

        state.send { refresh() }
        val loaded = state.await("the refresh") { it.stage == LoadDataStage.completed && it.isSuccessful }
        assertEquals(divisions, loaded.loadedData)
        // refresh repeats the last load with the same organisation id, 7, so the loader is asked
        // twice with it.
        assertEquals(listOf(7L, 7L), asked)
    }

    @Test
    fun loadPagedAsksTheNextPageAtTheCountLoadedAndARefreshStartsOver() {
        val offsets = mutableListOf<Int>()
        val state = Agent.create(DivisionsDataState.start)
        // Each page holds three divisions numbered from its offset, and only the page at offset 0
        // reports that a next page exists.
        state.loadPaged { offset, _: Long, _: Unit ->
            offsets += offset
            Single.just(LoaderResult((offset until offset + 3).map { division(it.toLong()) }.toImmutableList(), hasNext = offset == 0))
        }

        state.send { load(7L) }
        assertEquals(true, state.await("the first page") { it.stage == LoadDataStage.completed }.hasNext)
        // The next page is asked for at offset 3, the count already loaded, and its rows are
        // appended after the first page, giving ids 0 to 5.
        state.send { loadNext() }
        val all = state.await("the next page") { it.stage == LoadDataStage.completed && it.loadedData!!.size == 6 }
        assertEquals((0L until 6).toList(), all.loadedData!!.map { it.id })
        assertFalse(all.hasNext)

        state.send { loadNext() } // no next page: nothing is asked
        // refresh drops the loaded rows and asks for offset 0 again, so the offsets read 0, 3, 0
        // and three rows remain.
        state.send { refresh() }
        state.await("the refresh") { it.stage == LoadDataStage.completed && it.loadedData!!.size == 3 }
        assertEquals(listOf(0, 3, 0), offsets)
    }

    @Test
    fun workTimerCountsDownOnlyWhilePlayingStopsAtZeroAndInvalidateRestartsIt() {
        val limit = Duration.ofMillis(100)
        val timer = Agent.create(TimerDataState.start(limit))
        val work = timer.workTimer(Duration.ofMillis(20))
        // About 60 ms pass before the timer is started, and the time left stays at the limit the
        // whole time.
        repeat(6) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(limit, timer.currentValue.leftTime)

        // Once started, the timer counts down under workTimer and stops itself at zero.
        timer.send { start() }
        timer.await("the count-down's end") { it.mode == TimerDataState.Mode.stop && it.leftTime == Duration.ZERO }
        // invalidate sets the timer playing again with time left above zero, and it then runs down
        // to a second stop.
        timer.send { invalidate() }
        val restarted = timer.await("the restart") { it.mode == TimerDataState.Mode.play }
        assertEquals(true, restarted.leftTime > Duration.ZERO)
        timer.await("the second end") { it.mode == TimerDataState.Mode.stop && it.leftTime == Duration.ZERO }
        // Disposing the work ends the timer's subscription so it does not keep running after the
        // test.
        work.dispose()
    }
}
