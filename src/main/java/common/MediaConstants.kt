/*
 * Holds one shared UUID whose high and low halves are both zero.
 */
package common

import java.util.UUID

object MediaConstants {
    @JvmField
    val EMPTY_UUID = UUID(0L, 0L)
}
