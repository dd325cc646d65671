/*
 * Parcelable record of approved and cancelled values and counts for one wallet provider, brand and
 * transaction type.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcelable
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import kotlinx.android.parcel.Parcelize

/**
 * Only transactionType lacks a default, so each constructor call must pass it.
 */
@Parcelize
data class ReportQrCodeQuery(
        var walletProviderId: String = "",
        var walletProviderName: String = "",
        var brandId: Int = 0,
        var brandName: String = "",
        var transactionType: TransactionType,
        var totalApproved: Long = 0,
        var approvedValue: Long = 0,
        var approvedTransactionsNumber: Long = 0,
        var cancelledValue: Long = 0,
        var cancelledTransactionsNumber: Long = 0
) : Parcelable
