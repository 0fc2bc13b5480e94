/*
 * Declares callbacks for a numeric diagnostic code with data, and for a compressed profile.
 */
package profile

interface DiagnosticsListener {
    fun notify(code: Int, data: Any?)

    fun onProfileCompressed()
}
