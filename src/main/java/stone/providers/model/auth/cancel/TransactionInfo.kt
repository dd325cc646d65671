/*
 * Holds transaction details for cancellation. currency defaults to "986", so leaving it out needs
 * amount and transactionDateTime passed by name.
 */
package stone.providers.model.auth.cancel

import java.util.Date

data class TransactionInfo(val transactionKey: String,
                           val initiatorTransactionKey: String,
                           val isCapture: Boolean,
                           val currency: String = "986",
                           val amount: String,
                           val transactionDateTime: Date)
