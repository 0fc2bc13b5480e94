/*
 * Holds one framework MediaCodec.CryptoInfo, created fresh with each instance.
 */
package decoder

import android.media.MediaCodec

class SampleCryptoInfo {
    @JvmField
    val frameworkInfo = MediaCodec.CryptoInfo()
}
