/*
 * Creates an AtomicValue that holds the given value, which may be null.
 */
package util

import atomic.AtomicValue

object AtomicValues {
    fun of(value: Any?) = AtomicValue(value)
}
