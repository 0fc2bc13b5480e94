/*
 * Uses a volatile flag to record whether completeFinalization has run.
 */
package camera

class CaptureSession {
    @Volatile
    @JvmField
    var finalized = false

    fun completeFinalization(result: Long) {
        finalized = true
    }
}
