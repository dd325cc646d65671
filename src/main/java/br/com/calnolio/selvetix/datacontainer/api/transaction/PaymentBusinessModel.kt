package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * The payment's business model, stored by name in `transaction_payment_business_model`.
 */
enum class PaymentBusinessModel {
    FULL_ACQUIRER
}
