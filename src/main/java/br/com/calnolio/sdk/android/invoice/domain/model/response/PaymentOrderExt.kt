/*
 * Maps a create-order response to the domain PaymentOrder, taking its id from transactionId and
 * copying qrcode unchanged.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import br.com.calnolio.sdk.android.invoice.data.domain.response.CreatePaymentOrderResponse

fun CreatePaymentOrderResponse.toPaymentOrder(): PaymentOrder {
    return PaymentOrder(
        id = this.transactionId,
        qrcode = this.qrcode
    )
}
