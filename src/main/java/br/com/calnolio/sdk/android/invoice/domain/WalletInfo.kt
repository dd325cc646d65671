/*
 * Pairs the authorization value and the provider id that InvoiceApi.get receives.
 */
package br.com.calnolio.sdk.android.invoice.domain

data class WalletInfo(
    val authorization: String,
    val providerId: String
)
