/*
 * Carries one carrier access point's name and credentials, plus an optional proxy that defaults to
 * null.
 */
package br.com.calnolio.selvetix.hal.api.network

import java.net.InetSocketAddress

data class ApnInfo @JvmOverloads constructor(
        val carrierName: String,
        val apn: String,
        val user: String,
        val password: String,
        val proxy: InetSocketAddress? = null)
