/*
 * Kinds of network connection, from none to Wi-Fi or a mobile generation.
 */
package br.com.calnolio.selvetix.hal.api.network

enum class NetworkConnectionType {
    NONE,
    WIFI,
    MOBILE_GPRS,
    MOBILE_3G,
    MOBILE_4G
}
