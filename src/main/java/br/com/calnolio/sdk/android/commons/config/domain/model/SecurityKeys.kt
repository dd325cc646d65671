/*
 * Groups the keys passed to SDK init; only the two HMAC values are required, and the rest default.
 */
package br.com.calnolio.sdk.android.commons.config.domain.model

data class SecurityKeys(
    val hmacClientKey: String,
    val hmacClientSalt: String,
    val proxyAppKey: String = "",
    val owlEmailKey: String = "",
    val qrcodeAuthorization: String = "",
    val qrcodeProviderId: String = ""
)
