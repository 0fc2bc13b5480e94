/*
 * Creates a StateCell from an initial value, and that value may be null.
 */
package flow

object StateCells {
    fun create(initial: Any?) = StateCell(initial)
}
