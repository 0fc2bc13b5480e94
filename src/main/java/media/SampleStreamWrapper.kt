/*
 * checkPrepared throws IllegalStateException until the volatile prepared flag is set.
 */
package media

import source.TrackGroupSet

class SampleStreamWrapper(@JvmField val trackGroups: TrackGroupSet) {
    @Volatile
    @JvmField
    var prepared = false

    fun checkPrepared() {
        check(prepared)
    }
}
