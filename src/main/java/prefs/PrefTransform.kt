package prefs

// Kind 0 returns the transform's result; kind 1 lets the transform edit a mutable copy of the
// preference map and returns that copy.
class PrefTransform(
    private val transform: suspend (Any?) -> Any?,
    completion: Any?,
    private val kind: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(data: Any?): Any? {
        if (kind == 0) {
            return transform(data)
        }
        val copy = LinkedHashMap(data as Map<*, *>)
        transform(copy)
        return copy
    }
}
