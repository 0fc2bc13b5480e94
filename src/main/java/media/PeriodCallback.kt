/*
 * Declares callbacks that report a period as prepared or ask it to keep loading.
 */
package media

interface PeriodCallback {
    fun onPeriodPrepared(period: PlaylistPeriod)

    fun requestContinueLoading(period: PlaylistPeriod)
}
