/*
 * Holds one report summary row for a wallet provider, brand and transaction type, with approved
 * value and approved and cancelled counts, passed between Android components as a Parcelable.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcelable
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import kotlinx.android.parcel.Parcelize

/**
 * Only transactionType has no default, so each constructor call must supply it.
 */
@Parcelize
data class ReportSummaryQrCodeAidQuery(
    var walletProviderId: String = "",
    var walletProviderName: String = "",
    var brand: Int = 0,
    var transactionType: TransactionType,
    val approvedValue: Long = 0,
    val approvedNumber: Long = 0,
    val cancelledNumber: Long = 0
) : Parcelable
