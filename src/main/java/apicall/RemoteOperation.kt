/*
 * Declares one operation that takes an untyped client and a completion value.
 */
package apicall

interface RemoteOperation {
    fun accept(client: Any?, completion: Any?)
}
