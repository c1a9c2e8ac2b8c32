package com.ixroto.base.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A device of the user's. cstoSuitState is its cloud storage plan's state; iS4g tells a 4G device
 * from a Wi-Fi one. Parcelable, so that it can travel in an intent.
 */
data class DeviceInfo(
    val did: String,
    val devName: String,
    var cstoSuitState: String = "",
    val iS4g: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(did)
        parcel.writeString(devName)
        parcel.writeString(cstoSuitState)
        parcel.writeInt(if (iS4g) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceInfo> {
            override fun createFromParcel(parcel: Parcel) =
                DeviceInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<DeviceInfo>(size)
        }
    }
}
