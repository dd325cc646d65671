/*
 * Carries an installment count and an interest flag across Parcel boundaries. writeToParcel writes
 * the int and then the byte, and readFromParcel must read them in that same order. The Parcel
 * constructor starts from (0, false) and then overwrites both fields.
 */
package br.com.calnolio.payment.domain.datamodel

import android.os.Parcel
import android.os.Parcelable

data class Installment(
    var count: Int = 0,
    var isWithInterest: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun readFromParcel(parcel: Parcel) {
        count = parcel.readInt()
        // Any nonzero byte reads as true, while writeToParcel only emits 1 or 0.
        isWithInterest = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeInt(count)
        dest.writeByte(if (isWithInterest) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Installment> {
        override fun createFromParcel(parcel: Parcel): Installment {
            return Installment(parcel)
        }

        override fun newArray(size: Int): Array<Installment?> {
            return arrayOfNulls(size)
        }
    }
}
