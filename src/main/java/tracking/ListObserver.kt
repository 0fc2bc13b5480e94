/*
 * Declares callbacks for a changed list and for a full-screen project check.
 */
package tracking

interface ListObserver {
    fun onListChanged(list: List<*>)

    fun isFullScreenProject(projectType: List<*>, recommendedFullScreenProjects: List<*>, recommendedSmartScreenProjects: List<*>)
}
