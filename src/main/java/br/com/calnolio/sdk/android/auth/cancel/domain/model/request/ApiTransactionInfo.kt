package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

import java.util.Date

/**
 * Get's the information about the transaction that will be cancelled
 *
 * @property amount Transaction amount.
 * @property currency Transaction currency.
 * @property initiatorTransactionKey Key defined by the initiator of the cancellation message.
 * @property transactionDateTime Transaction original transaction date time.
 * @property transactionKey Original transaction identifier.
 * @property isCapture In case of a credit transaction, defines if the credit is to be confirmed or not.
 */
interface ApiTransactionInfo {
    /**
     * Amount is a String, so its formatting is left to each implementation.
     */
    val amount: String
    /**
     * Default getter, so every request reports this code unless an implementation overrides
     * currency.
     */
    val currency: String
        get() = "986" // BRL
    val initiatorTransactionKey: String
    val transactionDateTime: Date
    val transactionKey: String
    val isCapture: Boolean
}
