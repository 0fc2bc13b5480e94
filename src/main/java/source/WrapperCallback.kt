/*
 * Declares one callback that asks for a source to continue loading.
 */
package source

interface WrapperCallback {
    fun requestContinueLoading(source: LoadableSource)
}
