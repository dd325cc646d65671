/*
 * Holds one wallet's report totals as a Parcelable: the approved total and value, the approved and
 * cancelled counts, and the cancelled value.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * All fields are var with defaults, so a row can be built empty and its totals set afterwards.
 */
@Parcelize
data class ReportWalletQuery(
    var walletId: String = "",
    var walletName: String = "",
    var totalApprovedWallet: Long = 0,
    var approvedValueWallet: Long = 0,
    var approvedTransactionsNumber: Long = 0,
    var cancelledValueWallet: Long = 0,
    var cancelledTransactionsNumber: Long = 0
) : Parcelable
