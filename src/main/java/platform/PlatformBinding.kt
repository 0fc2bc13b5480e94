/*
 * Holds a context, an integer id and an enabled flag as public fields.
 */
package platform

import android.content.Context

class PlatformBinding(@JvmField val context: Context, @JvmField val id: Int, @JvmField val enabled: Boolean)
