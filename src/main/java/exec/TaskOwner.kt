/*
 * Pairs a coroutine scope with the dispatcher context that work runs on.
 */
package exec

import coroutines.TaskScope
import kotlin.coroutines.CoroutineContext

class TaskOwner(@JvmField val scope: TaskScope, @JvmField val dispatcher: CoroutineContext)
