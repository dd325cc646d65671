/*
 * Mutable Parcelable holder of brand approved and cancelled values and transaction counts, every
 * field a Long defaulting to zero.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
@Deprecated("")
data class ReportEmergencyAidQuery(
        var totalApprovedBrand: Long = 0,
        var approvedValueBrand: Long = 0,
        var approvedTransactionsNumber: Long = 0,
        var cancelledValueBrand: Long = 0,
        var cancelledTransactionsNumber: Long = 0
) : Parcelable
