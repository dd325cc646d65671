/*
 * Enumerates network interface kinds as plain constants, with no code or other data attached.
 */
package br.com.calnolio.sdk.android.commons.analytics.transport

enum class NetworkInterfaceEnum {
    INTERFACE_2G,
    INTERFACE_2G_PLUS,
    INTERFACE_3G,
    INTERFACE_4G,
    INTERFACE_5G,
    INTERFACE_USSD,
    INTERFACE_DIAL,
    INTERFACE_WIFI,
    INTERFACE_ETH,
    INTERFACE_BT
}
