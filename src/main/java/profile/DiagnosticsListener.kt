package profile

interface DiagnosticsListener {
    fun notify(projectId: Int, projectInfo: Any?)

    fun isCompressed()
}
