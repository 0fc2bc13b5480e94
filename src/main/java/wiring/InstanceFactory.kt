/*
 * Declares one method that creates and returns an instance, possibly null.
 */
package wiring

interface InstanceFactory {
    fun createInstance(): Any?
}
