/*
 * Declares callbacks for a successful result and for an error with a code.
 */
package channel

interface ResultCallback {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
