package br.com.calnolio.selvetix.hal.api.network

/**
 * VO (value object) with the network info
 */
data class NetworkInfo(
        val simSerialNumber: String = "",
        val carrierName: String = "",
        val apnName: String = "",
        val connectionType: NetworkConnectionType
)
