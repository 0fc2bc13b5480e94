/*
 * Parcels only its one nullable string; describeContents returns zero, so no special contents such
 * as file descriptors are declared.
 */
package request

import android.os.Parcel
import android.os.Parcelable

class CallRequest(@JvmField val value: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
    }
}
