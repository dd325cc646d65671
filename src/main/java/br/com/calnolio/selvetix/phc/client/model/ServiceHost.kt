/*
 * Describes one host of a service by address, port, priority, data-center name and name, and
 * implements Parcelable so instances can be written to and rebuilt from an Android Parcel.
 */
package br.com.calnolio.selvetix.phc.client.model

import android.os.Parcel
import android.os.Parcelable

data class ServiceHost(
    var ip: String = "",
    var priority: Int = 1,
    var port: Int = 0,
    var dataCenterName: String = "",
    var name: String = ""
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, turning a null string into an
     * empty one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip)
        parcel.writeInt(priority)
        parcel.writeInt(port)
        parcel.writeString(dataCenterName)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Overwrites this instance in place, using the same field order as the parcel constructor.
     */
    fun readFromParcel(parcel: Parcel) {
        ip = parcel.readString() ?: ""
        priority = parcel.readInt()
        port = parcel.readInt()
        dataCenterName = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
    }

    /**
     * Yields "ip:port", for example "host:8080", leaving out priority and names.
     */
    override fun toString(): String = "${ip}:${port}"

    /**
     * The Android framework uses this creator to rebuild ServiceHost objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ServiceHost> {
        override fun createFromParcel(parcel: Parcel): ServiceHost {
            return ServiceHost(parcel)
        }

        override fun newArray(size: Int): Array<ServiceHost?> {
            return arrayOfNulls(size)
        }
    }
}
