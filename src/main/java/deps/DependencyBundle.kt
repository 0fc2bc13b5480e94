/*
 * Pairs an untyped registry value with an untyped time source value.
 */
package deps

class DependencyBundle(@JvmField val registry: Any?, @JvmField val timeSource: Any?)
