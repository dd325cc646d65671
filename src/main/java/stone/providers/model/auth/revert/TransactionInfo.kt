/*
 * Transaction data read by ReversionApiRequest's getters for key, amount, date and capture flag.
 */
package stone.providers.model.auth.revert

import java.util.Date

data class TransactionInfo(
    val key: String,
    val isCapture: Boolean,
    val currency: String = "986", //ISo 4217
    val amount: String,
    val transactionDateTime: Date
)
