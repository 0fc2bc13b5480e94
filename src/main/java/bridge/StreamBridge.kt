/*
 * Holds an EventHub in a public field and adds no behavior of its own.
 */
package bridge

import stream.EventHub

class StreamBridge(@JvmField val hub: EventHub)
