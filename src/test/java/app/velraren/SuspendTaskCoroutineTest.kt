/*
 * Tests SuspendTaskCoroutine in three constructor shapes, each run through invoke with the
 * caller's scope. The shapes store longs in a context's preferences, finalize a capture session
 * after a logged delay, and return or time out a block under a limit.
 */
package app.velraren

import app.installer.Recorder
import camera.CaptureSession
import exec.TaskOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import prefs.PrefKey

@RunWith(RobolectricTestRunner::class)
class SuspendTaskCoroutineTest {
    @Test
    fun kind0StoresEachLongUnderItsKey() = runBlocking<Unit> {
        val plugin = PrefsPlugin(RuntimeEnvironment.getApplication())
        // Each call stores its long under a PrefKey named by its string, so the single emitted map
        // must hold both entries.
        SuspendTaskCoroutine("first", plugin, 1L).invoke(this)
        SuspendTaskCoroutine("second", plugin, 2L).invoke(this)
        val data = Recorder()
        ContextStores.get(plugin.context).getData().collect(data)
        assertEquals(listOf(mapOf(PrefKey("first") to 1L, PrefKey("second") to 2L)), data.values)
    }

    @Test
    fun kind1FinalizesOnlyAfterTheLoggedDelay() = runBlocking<Unit> {
        val session = CaptureSession()
        val task = launch { SuspendTaskCoroutine(100L, session).invoke(this) }
        // At 50 ms, halfway through the 100 ms delay, the session must not be finalized yet.
        delay(50)
        assertFalse(session.finalized)
        task.join()
        assertTrue(session.finalized)
        // Exactly one entry is logged under this tag, and it ends with the delay in milliseconds.
        assertTrue(ShadowLog.getLogsForTag("CXCP").single().msg.endsWith(" in 100 ms"))
    }

    @Test
    fun kind2ReturnsTheResultWithinTheLimitAndTimesOutPastIt() {
        val scope = CoroutineScope(Dispatchers.Default)
        val owner = TaskOwner(scope, Dispatchers.Default)
        assertEquals(42, runBlocking { SuspendTaskCoroutine(owner, { 42 }, 5_000).invoke(this) })
        assertThrows(TimeoutCancellationException::class.java) {
            // A block that takes 5 seconds under a 50 ms limit throws TimeoutCancellationException
            // out of runBlocking.
            runBlocking { SuspendTaskCoroutine(owner, { delay(5_000) }, 50).invoke(this) }
        }
        // Cancelling the scope stops any coroutine still running in it after the timeout.
        scope.cancel()
    }
}
