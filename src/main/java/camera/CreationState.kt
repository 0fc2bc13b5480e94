/*
 * Lists three creation states, from pending through creating to created.
 */
package camera

enum class CreationState { PENDING, CREATING, CREATED }
