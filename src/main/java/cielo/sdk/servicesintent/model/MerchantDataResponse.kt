/*
 * Carries a merchant code and logic number as a Parcelable, so it can be passed between Android
 * components inside an Intent or Bundle.
 */
package cielo.sdk.servicesintent.model

import android.os.Parcel
import android.os.Parcelable

data class MerchantDataResponse(
        var merchantCode: String? = "",
        var logicNumber: String? = ""
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them. A null from readString is
     * accepted because both properties are nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(merchantCode)
        parcel.writeString(logicNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it when it rebuilds this object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MerchantDataResponse> {
        override fun createFromParcel(parcel: Parcel): MerchantDataResponse {
            return MerchantDataResponse(parcel)
        }

        override fun newArray(size: Int): Array<MerchantDataResponse?> {
            return arrayOfNulls(size)
        }
    }
}
