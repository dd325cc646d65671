/*
 * Parcelable pair of a QR code string and its transaction type, so it can travel in a Parcel.
 */
package br.com.calnolio.payment.domain.paymentflow.qrcode.model

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InputQRCodeResult(
    var qrCode: String,
    var transTypeEnum: TransTypeEnum,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    fun readFromParcel(parcel: Parcel) {
        this.qrCode = parcel.readString() ?: ""
        // A missing type falls back to UNDEFINED, but an unknown name makes valueOf throw.
        this.transTypeEnum = TransTypeEnum.valueOf(parcel.readString() ?: TransTypeEnum.UNDEFINED.name)
    }
}
