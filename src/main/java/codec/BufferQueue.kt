/*
 * Declares how input buffers, plain or with crypto info, are queued by index and timestamp,
 * together with start, flush, shutdown, idle waiting and error rethrow.
 */
package codec

import android.os.Bundle
import decoder.SampleCryptoInfo

interface BufferQueue {
    fun start()

    fun queueInputBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int)

    fun queueSecureInputBuffer(index: Int, cryptoInfo: SampleCryptoInfo, presentationTimeUs: Long, flags: Int)

    fun setParameters(parameters: Bundle)

    fun flush()

    fun shutdown()

    fun awaitQueueIdle()

    fun throwPendingError()
}
