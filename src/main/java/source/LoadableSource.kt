/*
 * Declares an empty interface that has no methods to implement.
 */
package source

interface LoadableSource
