/*
 * Parcelable holder for a transaction type, pan and cardholder name, defaulting to UNDEFINED and
 * empty strings.
 */
package br.com.calnolio.payment.domain.paymentflow.qrcode.model

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import kotlinx.android.parcel.Parcelize

@Parcelize
class TransactionData(
    var transTypeEnum: TransTypeEnum = TransTypeEnum.UNDEFINED,
    var pan: String = "",
    var cardHolderName: String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads type, then pan, then holder name, so the parcel must hold them in that order; null
     * strings become defaults.
     */
    fun readFromParcel(parcel: Parcel) {
        this.transTypeEnum =
            TransTypeEnum.valueOf(parcel.readString() ?: TransTypeEnum.UNDEFINED.name)
        this.pan = parcel.readString() ?: ""
        this.cardHolderName = parcel.readString() ?: ""
    }
}
