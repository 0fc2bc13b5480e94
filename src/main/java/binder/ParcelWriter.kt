/*
 * Writes a parcelable into a parcel, always passing zero as the flags.
 */
package binder

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    fun writeParcelable(parcel: Parcel, value: Parcelable) {
        value.writeToParcel(parcel, 0)
    }
}
