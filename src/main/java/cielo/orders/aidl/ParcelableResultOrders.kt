/*
 * Wraps one page of orders with its paging counters so the page can cross a Parcel. The order list
 * is written first, each order through its own writeToParcel, followed by currentPage, totalItems
 * and totalPages.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable

class ParcelableResultOrders constructor(
    var results: List<ParcelableOrder>,
    var currentPage: Int = 0,
    var totalItems: Int = 0,
    var totalPages: Int = 0) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest){
            writeTypedList(results)
            writeInt(currentPage)
            writeInt(totalItems)
            writeInt(totalPages)
        }
    }

    /**
     * Reads the values in write order; swapping two of the ints would silently mix up the
     * counters.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(ParcelableOrder.CREATOR) as List<ParcelableOrder>,
        source.readInt(),
        source.readInt(),
        source.readInt())

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableResultOrders> {
            override fun createFromParcel(source: Parcel): ParcelableResultOrders = ParcelableResultOrders(source)
            override fun newArray(size: Int): Array<ParcelableResultOrders?> = arrayOfNulls(size)
        }
    }
}
