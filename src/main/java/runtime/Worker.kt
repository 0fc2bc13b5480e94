/*
 * Declares an empty class that has no fields, methods or state.
 */
package runtime

class Worker
