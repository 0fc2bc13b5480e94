package stream

import flow.Stream
import flow.StreamCollector
import kotlinx.coroutines.flow.MutableSharedFlow

// Each dispatch reaches only the collectors that are collecting when it happens.
class EventHub : Stream {
    @Volatile
    var sink: Any? = null
    private val events = MutableSharedFlow<Any?>(extraBufferCapacity = 64)

    fun dispatch() {
        events.tryEmit(sink)
    }

    override suspend fun collect(collector: StreamCollector) {
        events.collect { collector.emit(it) }
    }
}
