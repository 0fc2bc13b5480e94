/*
 * Gives out one MemoryStore for each application context and creates it on the first request. Each
 * store keeps its value only in memory and starts as an empty map.
 */
package app.velraren

import android.content.Context
import flow.Stream
import flow.StreamCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import store.ValueStore
import java.util.WeakHashMap

// One in-memory preference store per application context.
object ContextStores {
    private val stores = WeakHashMap<Context, ValueStore>()

    /**
     * Synchronized because WeakHashMap is not thread-safe and getOrPut reads before it writes.
     */
    @Synchronized
    fun get(context: Context): ValueStore = stores.getOrPut(context.applicationContext) { MemoryStore() }

    private class MemoryStore : ValueStore {
        private val lock = Mutex()
        @Volatile
        private var data: Any? = emptyMap<Any?, Any?>()

        /**
         * Reads data when collect is called, emits that one value and then completes.
         */
        override fun getData(): Stream = object : Stream {
            override suspend fun collect(collector: StreamCollector) {
                collector.emit(data)
            }
        }

        /**
         * The mutex runs one transform at a time, so each transform sees the previous result. That
         * result becomes the stored value and is also returned.
         */
        override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? =
            lock.withLock { transform(data).also { data = it } }
    }
}
