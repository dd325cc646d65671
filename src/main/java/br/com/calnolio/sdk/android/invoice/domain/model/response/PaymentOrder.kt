/*
 * Holds an order's id and QR code string, as built from a create-order response.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

data class PaymentOrder(
    val id: String,
    val qrcode: String
)
