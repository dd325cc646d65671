/*
 * Parcels a transaction's strings and amounts. writeToParcel writes the twelve properties in
 * constructor order, with amount and discountedAmount as longs, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable

/**
 * Transaction parcel of the first service version. Its layout is that of
 * [cielo.orders.aidl.v2.ParcelableTransaction] without the leading version and the terminal
 * hardware fields.
 */
class ParcelableTransaction constructor(
    var id: String,
    var externalId: String,
    var description: String,
    var cieloCode: String,
    var authCode: String,
    var brand: String,
    var mask: String,
    var terminal: String,
    var amount: Long = 0,
    var paymentFields: String = "",
    var discountedAmount: Long = 0L,
    var accessKey: String? = null) : Parcelable {

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(externalId)
            writeString(description)
            writeString(cieloCode)
            writeString(authCode)
            writeString(brand)
            writeString(mask)
            writeString(terminal)
            // amount is the ninth value and discountedAmount the eleventh; both must be read with
            // readLong at the same positions.
            writeLong(amount)
            writeString(paymentFields)
            writeLong(discountedAmount)
            writeString(accessKey)
        }
    }

    /**
     * Every argument is passed, so the default values above apply only to Kotlin callers that omit
     * them. A null string becomes an empty string here, except accessKey, which stays null.
     */
    constructor(source: Parcel) : this(
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readLong(),
        source.readString().orEmpty(),
        source.readLong(),
        source.readString())

    companion object {

        // @JvmField exposes CREATOR as a static field so that the Android framework and the Stub's
        // CREATOR calls can find it.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableTransaction> {
            override fun createFromParcel(source: Parcel): ParcelableTransaction = ParcelableTransaction(source)
            override fun newArray(size: Int): Array<ParcelableTransaction?> = arrayOfNulls(size)
        }
    }
}
