/*
 * Carries an order item between Android processes as a Parcelable. writeToParcel writes ten fields
 * in a fixed sequence, and the Parcel constructor reads them back in that same sequence, so any
 * field added, removed or reordered must be changed in both places. CREATOR lets the framework
 * rebuild single instances and arrays.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable
import cielo.sdk.order.utils.SecureRandom

/**
 * If the caller omits id, it gets a fresh value from SecureRandom.uuid(); if details is omitted,
 * it copies name.
 */
class ParcelableItem constructor(
    var id: String = SecureRandom.uuid(),
    var sku: String,
    var name: String,
    var description: String,
    var unitPrice: Long,
    var amount: Long,
    var quantity: Int,
    var unitOfMeasure: String,
    var details: String? = name,
    var reference: String? = "") : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest){
            writeString(id)
            writeString(sku)
            writeString(name)
            writeString(description)
            writeLong(unitPrice)
            writeLong(amount)
            writeInt(quantity)
            writeString(unitOfMeasure)
            writeString(details)
            writeString(reference)
        }
    }

    /**
     * The casts to non-null String throw if the parcel holds a null in that slot; details and
     * reference stay nullable, so they read back unchanged.
     */
    constructor(source: Parcel) : this(
        source.readString() as String,
        source.readString() as String,
        source.readString() as String,
        source.readString() as String,
        source.readLong(),
        source.readLong(),
        source.readInt(),
        source.readString() as String,
        source.readString(),
        source.readString())

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableItem> {
            override fun createFromParcel(source: Parcel): ParcelableItem = ParcelableItem(source)
            override fun newArray(size: Int): Array<ParcelableItem?> = arrayOfNulls(size)
        }
    }
}
