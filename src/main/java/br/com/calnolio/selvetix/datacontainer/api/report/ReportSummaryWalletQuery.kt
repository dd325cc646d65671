/*
 * Carries the approved value and approved count of QR code transactions as a Parcelable, both zero
 * by default.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportSummaryWalletQuery(
    val approvedValueFromQrCode: Long = 0,
    val approvedNumberFromQrCode: Long = 0
) : Parcelable
