/*
 * Holds an Android context in a public field and adds no behavior.
 */
package app.velraren

import android.content.Context

class PrefsPlugin(@JvmField val context: Context)
