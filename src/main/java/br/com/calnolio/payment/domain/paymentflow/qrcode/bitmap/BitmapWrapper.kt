/*
 * Wraps an Android Bitmap so it can travel as a Parcelable. Every Parcelable call is passed on to
 * the bitmap's own parcel format. The CREATOR companion rebuilds a wrapper by reading a Bitmap
 * back with Bitmap.CREATOR.
 */
package br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class BitmapWrapper() : Parcelable {

    /**
     * Left unset by the no-arg constructor, so describeContents and writeToParcel throw until a
     * bitmap is assigned or read from a parcel.
     */
    lateinit var bitmap: Bitmap

    constructor(bitmap: Bitmap) : this() {
        this.bitmap = bitmap
    }

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents() = bitmap.describeContents()

    /**
     * The method to read from parcel.
     */
    fun readFromParcel(source: Parcel) {
        bitmap = Bitmap.CREATOR.createFromParcel(source)
    }

    /**
     * Writing to parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        bitmap.writeToParcel(parcel, flags)
    }

    /**
     * The creator that can be used to create [BitmapWrapper] object.
     */
    companion object CREATOR : Parcelable.Creator<BitmapWrapper> {
        override fun createFromParcel(parcel: Parcel): BitmapWrapper {
            return BitmapWrapper(parcel)
        }

        override fun newArray(size: Int): Array<BitmapWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
