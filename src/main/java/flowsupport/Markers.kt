/*
 * Holds one unique object, compared by identity, that stands for a stored null.
 */
package flowsupport

object Markers {
    @JvmField
    val NULL = Any()
}
