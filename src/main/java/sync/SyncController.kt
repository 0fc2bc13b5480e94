/*
 * Holds one MessageChannel in a public field and adds no behavior.
 */
package sync

class SyncController(@JvmField val channel: MessageChannel)
