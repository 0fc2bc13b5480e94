/*
 * Holds a callback and its wrappers. pendingPrepareCount starts at the number of wrappers, and
 * trackGroups stays null until something assigns it.
 */
package media

import source.TrackGroupSet

class PlaylistPeriod(@JvmField val callback: PeriodCallback, @JvmField val sampleStreamWrappers: Array<SampleStreamWrapper>) {
    @JvmField
    var pendingPrepareCount = sampleStreamWrappers.size

    @JvmField
    var trackGroups: TrackGroupSet? = null
}
