/*
 * Passes capacity, load factor and access order to LinkedHashMap; with access order set to true,
 * iteration runs from least to most recently used.
 */
package media

class KeyCacheMap(initialCapacity: Int, loadFactor: Float, accessOrder: Boolean) :
    LinkedHashMap<Any?, Any?>(initialCapacity, loadFactor, accessOrder)
