/*
 * Wraps a binder with its interface descriptor, and asBinder returns that same binder.
 */
package remote

import android.os.IBinder
import android.os.IInterface

class ServiceProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) : IInterface {
    override fun asBinder() = remote
}
