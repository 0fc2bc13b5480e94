/*
 * Forwards to kotlinx.coroutines: a suspending delay, async started in a given scope and context,
 * and withTimeout, which throws TimeoutCancellationException once the limit passes.
 */
package coroutines

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.CoroutineContext

object CoroutineCalls {
    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)

    fun startAsync(scope: TaskScope, context: CoroutineContext, block: suspend (TaskScope) -> Any?): Deferred<Any?> =
        scope.async(context, block = block)

    suspend fun withTimeLimit(millis: Long, block: suspend (TaskScope) -> Any?): Any? = withTimeout(millis, block)
}
