/*
 * Throws NoWhenBranchMatchedException each time unmatched is called.
 */
package errors

object WhenFailure {
    fun unmatched() {
        throw NoWhenBranchMatchedException()
    }
}
