/*
 * Declares a suspending source that pushes its values into a collector.
 */
package flow

interface Stream {
    suspend fun collect(collector: StreamCollector)
}
