/*
 * Declares a suspending receiver for each value that a stream emits.
 */
package flow

interface StreamCollector {
    suspend fun emit(value: Any?)
}
