/*
 * Tracks release in a volatile flag and offers a future that callers can wait on.
 */
package surface

import java.util.concurrent.CompletableFuture

class SurfaceSession {
    @Volatile
    @JvmField
    var released = false

    @JvmField
    val releaseSignal = CompletableFuture<Void?>()

    fun release() {
        released = true
    }
}
