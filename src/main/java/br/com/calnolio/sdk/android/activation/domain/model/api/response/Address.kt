/*
 * Holds a merchant address as plain strings; Merchant keeps it as the nullable addressInfo, so it
 * may be absent.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

data class Address(
        val state: String,
        val city: String,
        val neighborhood: String,
        val street: String,
        val number: String,
        val complement: String,
        val zipCode: String
)
