/*
 * Holds a parcelable per-app usage summary built from AppNetworkStats. Each traffic type adds its
 * received and sent bytes, and negative counters count as zero.
 */
package br.com.calnolio.selvetix.hal.api.network

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppDataUsage(
        val packageName: String,
        val wifiBytes: Long = -1L,
        val mobileBytes: Long = -1L,
        val totalBytes: Long = -1L) :
        Parcelable {

    companion object {

        /**
         * Negative values, including the -1 default for an unknown counter, become 0 so that a
         * missing side does not lower the sum.
         */
        private fun getValueSafe(value: Long): Long {
            return if (value < 0L) 0 else value
        }

        /**
         * For example, wifiRx 500 and wifiTx -1 give wifiBytes 500.
         */
        fun transformFrom(appNetworkStats: AppNetworkStats): AppDataUsage {
            return AppDataUsage(
                    packageName = appNetworkStats.packageName,
                    wifiBytes = getValueSafe(appNetworkStats.wifiRxBytes) + getValueSafe(appNetworkStats.wifiTxBytes),
                    mobileBytes = getValueSafe(appNetworkStats.mobileRxBytes) + getValueSafe(appNetworkStats.mobileTxBytes),
                    totalBytes = getValueSafe(appNetworkStats.totalRxBytes) + getValueSafe(appNetworkStats.totalTxBytes))
        }
    }
}
