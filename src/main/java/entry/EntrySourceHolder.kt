/*
 * Declares one method that returns a default entry source, or null.
 */
package entry

interface EntrySourceHolder {
    fun getDefaultEntrypoint(): EntrySource?
}
