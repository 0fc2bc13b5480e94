/*
 * Holds a registry and a time source as typed public fields.
 */
package runtime

import backend.Registry
import timing.TimeSource

class TaskRunner(@JvmField val registry: Registry, @JvmField val timeSource: TimeSource)
