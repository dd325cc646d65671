package br.com.calnolio.selvetix.datacontainer.api.receipt

/**
 * The four receipt images kept: payment and cancellation, each for the client and the merchant.
 */
enum class ReceiptTypeEnum {
    PAYMENT_CLIENT, PAYMENT_MERCHANT, CANCEL_CLIENT, CANCEL_MERCHANT
}
