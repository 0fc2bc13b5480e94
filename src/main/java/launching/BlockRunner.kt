package launching

import coroutines.TaskScope
import kotlinx.coroutines.Deferred

// Kind 9 awaits the pending result it was given; any other kind runs the block it was given.
class BlockRunner(private val target: Any?, completion: Any?, private val kind: Int = 0) : suspend (TaskScope) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: TaskScope): Any? =
        if (kind == 9) (target as Deferred<*>).await() else (target as suspend () -> Any?)()
}
