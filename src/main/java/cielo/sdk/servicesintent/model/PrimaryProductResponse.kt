/*
 * Parcelable product with an id, code, name and nested secondary products, written and read field
 * by field in one fixed order.
 */
package cielo.sdk.servicesintent.model

import android.os.Parcel
import android.os.Parcelable

data class PrimaryProductResponse(val id: Long = -1, val code: String? = "", val name: String? = "" , val secondaryProducts: List<SecondaryProductResponse>) : Parcelable {
    /**
     * Reads a long, two strings, then the typed array, matching writeToParcel exactly. A null
     * array becomes an empty list rather than null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArray<SecondaryProductResponse>(SecondaryProductResponse.CREATOR)?.toList() ?: emptyList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(code)
        parcel.writeString(name)
        // The list is written with writeTypedList and read back with createTypedArray using the
        // SecondaryProductResponse CREATOR.
        parcel.writeTypedList(secondaryProducts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrimaryProductResponse> {
        override fun createFromParcel(parcel: Parcel): PrimaryProductResponse {
            return PrimaryProductResponse(parcel)
        }

        override fun newArray(size: Int): Array<PrimaryProductResponse?> {
            return arrayOfNulls(size)
        }
    }
}
