/*
 * Wraps an array of track groups; get indexes that array directly and throws when the index is out
 * of range.
 */
package source

import common.TrackGroupInfo

class TrackGroupSet(private val groups: Array<TrackGroupInfo?>) {
    @JvmField
    val length = groups.size

    fun get(index: Int) = groups[index]
}
