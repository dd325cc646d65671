/*
 * Transaction fields for a capture; amount and currency are strings, and implementers may override
 * the currency.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.request

interface ApiTransactionInfo {

    val amount: String

    //ISO 4217 numeric currency code (BRL 986)
    val currency: String get() = "986"

    val transactionKey: String

    val iccRelatedDataCapture: String?
}
