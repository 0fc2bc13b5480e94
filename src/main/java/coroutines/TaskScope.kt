/*
 * Gives CoroutineScope a local name; the two names are fully interchangeable.
 */
package coroutines

typealias TaskScope = kotlinx.coroutines.CoroutineScope
