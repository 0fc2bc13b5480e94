/*
 * Names a preference; because it is a data class, two keys with equal names are equal map keys.
 */
package prefs

data class PrefKey(val name: String)
