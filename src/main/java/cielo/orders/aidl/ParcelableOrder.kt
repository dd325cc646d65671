/*
 * Packs an order with its items and transactions into a Parcel and rebuilds it on the receiving
 * side. Fields go out and come back in one fixed sequence. Dates travel as Serializable values,
 * the nested lists go through the item and transaction CREATORs, and both enums are sent as their
 * constant names.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import java.util.Date

class ParcelableOrder constructor(
    var id: String,
    var number: String,
    var reference: String,
    var status: Status,
    var accessKey: String? = null,
    var secretAccessKey: String? = null,
    var createdAt: Date? = null,
    var releaseDate: Date? = null,
    var lastModificationDate: Date? = null,
    var items: List<ParcelableItem>,
    var notes: String,
    var transactions: List<ParcelableTransaction>,
    var amount: Long = 0,
    var pendingAmount: Long = 0,
    var paidAmount: Long = 0,
    var type: OrderType?) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.apply {
            writeString(id)
            writeString(number)
            writeString(reference)
            writeString(status.name)
            writeString(accessKey)
            writeString(secretAccessKey)
            // A null date writes a null Serializable; the constructor's safe cast turns it back
            // into null.
            writeSerializable(createdAt)
            writeSerializable(releaseDate)
            writeSerializable(lastModificationDate)
            writeTypedList(items)
            writeString(notes)
            writeTypedList(transactions)
            writeLong(amount)
            writeLong(pendingAmount)
            writeLong(paidAmount)
            // A null type is written as a null string, which toEnum turns into PAYMENT on the way
            // back rather than null.
            writeString(type?.name)
        }
    }

    constructor(source: Parcel) :
        this(
            source.readString() as String,
            source.readString() as String,
            source.readString() as String,
            source.readString().toEnum(Status.DRAFT),
            source.readString(),
            source.readString(),
            source.readSerializable() as? Date,
            source.readSerializable() as? Date,
            source.readSerializable() as? Date,
            source.createTypedArrayList(ParcelableItem.CREATOR) as List<ParcelableItem>,
            source.readString() as String,
            source.createTypedArrayList(ParcelableTransaction.CREATOR) as List<ParcelableTransaction>,
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readString().toEnum(OrderType.PAYMENT))

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableOrder> {
            override fun createFromParcel(source: Parcel): ParcelableOrder = ParcelableOrder(source)
            override fun newArray(size: Int): Array<ParcelableOrder?> = arrayOfNulls(size)
        }

        // Case-insensitive lookup by constant name, falling back to the given default
        private inline fun <reified T:Enum<T>> String?.toEnum(e:T): T =
            enumValues<T>().find { it.name.equals(this, true) } ?: e
    }
}
