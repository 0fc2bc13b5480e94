/*
 * Passes each emitted value unchanged and at once to the downstream collector.
 */
package relay

import flow.StreamCollector

class ForwardingCollector(private val downstream: StreamCollector, kind: Int) : StreamCollector {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
