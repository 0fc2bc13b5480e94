/*
 * Declares a store that is read as a stream and changed by a suspending transform.
 */
package store

import flow.Stream

interface ValueStore {
    fun getData(): Stream

    suspend fun updateData(transform: suspend (Any?) -> Any?): Any?
}
