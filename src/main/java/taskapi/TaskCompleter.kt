package taskapi

import java.util.concurrent.CompletableFuture

// The owner reads the result through the future this completer is.
class TaskCompleter : CompletableFuture<Any?>() {
    fun setResult(result: Any?) {
        complete(result)
    }
}
