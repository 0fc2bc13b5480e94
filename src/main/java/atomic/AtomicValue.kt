/*
 * Wraps one volatile value, and the shared field updater allows compare-and-set on that field
 * without a separate atomic object.
 */
package atomic

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AtomicValue(@Volatile @JvmField var value: Any?) {
    companion object {
        @JvmField
        val UPDATER: AtomicReferenceFieldUpdater<AtomicValue, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(AtomicValue::class.java, Any::class.java, "value")
    }
}
