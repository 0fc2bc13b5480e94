/*
 * Declares listen and cancel callbacks; the sink given to listen may be null.
 */
package events

interface StreamListener {
    fun onListen(sink: EventEmitter?)

    fun onCancel()
}
