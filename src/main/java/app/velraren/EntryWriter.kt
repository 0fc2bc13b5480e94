/*
 * Puts its value under its key in the map passed to invoke, changing that map in place.
 */
package app.velraren

import prefs.PrefKey

class EntryWriter(private val key: PrefKey, private val value: Any?, completion: Any?) : suspend (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(prefs: Any?): Any? {
        (prefs as MutableMap<Any?, Any?>)[key] = value
        return Unit
    }
}
