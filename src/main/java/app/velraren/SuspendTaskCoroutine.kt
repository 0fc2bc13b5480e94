/*
 * Packs three kinds of suspend work into one function object, chosen by the constructor and
 * recorded in kind. Kind 0 writes a preference entry, kind 1 finalizes a capture session after a
 * delay, and kind 2 runs a block asynchronously under a time limit. delayMillis plays a different
 * role in each kind.
 */
package app.velraren

import android.util.Log
import camera.CaptureSession
import coroutines.CoroutineCalls
import coroutines.TaskScope
import exec.TaskOwner
import launching.BlockRunner
import prefs.PrefKey
import prefs.PrefTransform

class SuspendTaskCoroutine : suspend (TaskScope) -> Any? {
    @JvmField val kind: Int
    @JvmField val delayMillis: Long
    @JvmField val target: Any?
    @JvmField var value: Any? = null

    constructor(owner: TaskOwner, block: suspend () -> Any?, delayMillis: Long) {
        kind = 2
        value = owner
        target = block
        this.delayMillis = delayMillis
    }

    constructor(key: String, plugin: PrefsPlugin, delayMillis: Long) {
        kind = 0
        value = key
        target = plugin
        this.delayMillis = delayMillis
    }

    /**
     * For this kind, value stays null and only delayMillis and the session are used.
     */
    constructor(delayMillis: Long, session: CaptureSession) {
        kind = 1
        this.delayMillis = delayMillis
        target = session
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: TaskScope): Any? {
        when (kind) {
            0 -> {
                val key = PrefKey(value as String)
                val context = (target as PrefsPlugin).context
                val store = ContextStores.get(context)
                // Here delayMillis is given to EntryWriter along with the key rather than used as
                // a wait, and the store runs the writer through updateData.
                val writer = EntryWriter(key, delayMillis, null)
                store.updateData(PrefTransform(writer, null, 1))
                return Unit
            }

            1 -> {
                Log.d("CXCP", "Finalizing $scope in $delayMillis ms")
                // Suspends for delayMillis before completing finalization, matching the delay
                // stated in the log line.
                CoroutineCalls.delay(delayMillis)
                (target as CaptureSession).completeFinalization(0L)
                return Unit
            }

            else -> {
                val owner = value as TaskOwner
                val block = target as suspend () -> Any?
                val pending = CoroutineCalls.startAsync(owner.scope, owner.dispatcher, block = BlockRunner(block, null))
                val waiter = BlockRunner(pending, null, 9)
                return CoroutineCalls.withTimeLimit(delayMillis, waiter)
            }
        }
    }
}
