/*
 * Read-only Parcelable summary of approved value, approved count and cancelled count, each a Long
 * defaulting to zero.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
@Deprecated("")
data class ReportSummaryEmergencyAidQuery(
        val approvedValueFromEmergencyAid: Long = 0,
        val approvedNumberFromEmergencyAid: Long = 0,
        val cancelledNumberFromEmergencyAid: Long = 0
) : Parcelable
