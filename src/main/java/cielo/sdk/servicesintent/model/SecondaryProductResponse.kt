/*
 * Parcelable leaf product holding an id, code and name, with no nested data, so
 * PrimaryProductResponse can embed it as a typed list.
 */
package cielo.sdk.servicesintent.model

import android.os.Parcel
import android.os.Parcelable

data class SecondaryProductResponse(val id: Long,val code: String?, val name: String?) : Parcelable {
    /**
     * The order long, string, string must mirror writeToParcel, or values shift into the wrong
     * properties.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This CREATOR is passed to createTypedArray when a primary product rebuilds its list.
     */
    companion object CREATOR : Parcelable.Creator<SecondaryProductResponse> {
        override fun createFromParcel(parcel: Parcel): SecondaryProductResponse {
            return SecondaryProductResponse(parcel)
        }

        override fun newArray(size: Int): Array<SecondaryProductResponse?> {
            return arrayOfNulls(size)
        }
    }
}
