/*
 * Holds a remote service interface in a public field and adds no behavior.
 */
package remote

import android.os.IInterface

class ServiceClient(@JvmField val service: IInterface)
