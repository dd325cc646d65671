package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * A transaction's status, stored by name in `transaction_status`.
 */
enum class Status {
    APPROVED, DENIED, PENDING, CANCELLED, REVERSED, TECHNICAL_ERROR, PENDING_REVERSAL, UNKNOWN
}
