/*
 * Holds four components, two workers and a time source as typed fields, with the same names and
 * order as ComponentSet.
 */
package runtime

import components.Component
import timing.TimeSource

class TaskGraph(
    @JvmField val firstSource: Component,
    @JvmField val secondSource: Component,
    @JvmField val thirdSource: Component,
    @JvmField val fourthSource: Component,
    @JvmField val primaryWorker: Worker,
    @JvmField val secondaryWorker: Worker,
    @JvmField val timeSource: TimeSource,
)
