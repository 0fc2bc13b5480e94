/*
 * Defines versioned store states: a snapshot holds a value and an error holds its cause. Closed
 * states and the single uninitialized instance both use version -1.
 */
package store

abstract class StoreState(@JvmField val version: Int)

class DataSnapshot(@JvmField val value: Any?, version: Int) : StoreState(version)

class ReadErrorState(@JvmField val error: Throwable, version: Int) : StoreState(version)

class ClosedState : StoreState(-1)

class UninitializedState private constructor() : StoreState(-1) {
    companion object {
        @JvmField
        val INSTANCE = UninitializedState()
    }
}
