/*
 * Declares an empty class that has no fields, methods or state.
 */
package components

class Component
