/*
 * Holds raw per-app sent and received byte counters for each traffic type, where the -1 default
 * marks a value not supplied.
 */
package br.com.calnolio.selvetix.hal.api.network

data class AppNetworkStats(
    val packageName: String,
    val wifiTxBytes: Long = -1L,
    val wifiRxBytes: Long = -1L,
    val mobileTxBytes: Long = -1L,
    val mobileRxBytes: Long = -1L,
    val totalTxBytes: Long = -1L,
    val totalRxBytes: Long = -1L
)
