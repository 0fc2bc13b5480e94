/*
 * Declares an empty interface, which listener callbacks take as their sink type.
 */
package events

interface EventEmitter
