/*
 * Throws an IllegalStateException with no message each time illegalState is called.
 */
package checks

object Failures {
    fun illegalState() {
        throw IllegalStateException()
    }
}
