/*
 * Bundles seven untyped values as public fields: four sources, two workers and a time source.
 */
package config

class ComponentSet(
    @JvmField val firstSource: Any?,
    @JvmField val secondSource: Any?,
    @JvmField val thirdSource: Any?,
    @JvmField val fourthSource: Any?,
    @JvmField val primaryWorker: Any?,
    @JvmField val secondaryWorker: Any?,
    @JvmField val timeSource: Any?,
)
