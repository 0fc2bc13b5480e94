package remote

import android.os.IInterface

class ServiceClient(private val service: IInterface) {
    fun q() = service
}
