/*
 * Holds the key, amount and optional ICC data for one capture.
 */
package stone.providers.model.auth.capture

data class TransactionInfo(
    val transactionKey: String,
    val amount: String,
    val iccRelatedDataCapture: String? = null
)
