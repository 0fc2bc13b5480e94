/*
 * Passes the method and arguments of each send straight to the receiver lambda, synchronously.
 */
package sync

class MessageChannel(private val receiver: (method: String, arguments: Any?) -> Unit) {
    fun send(target: Any?, method: String, arguments: Any?, reply: Any?, flags: Int) {
        receiver(method, arguments)
    }
}
