package codec

import android.os.Bundle
import decoder.SampleCryptoInfo

interface BufferQueue {
    fun start()

    fun queueInputBuffer(index: Int, offset: Int, offsetInBytes: Long, key: Int)

    fun collectSecureInputBuffer(index: Int, encryptedKey: SampleCryptoInfo, uncryptedKey: Long, decryptedKey: Int)

    fun setParameters(parameters: Bundle)

    fun flush()

    fun shutdown()

    fun awaitQueueIdle()

    fun throwPendingError()
}
