package stone.exception

/**
 * The transaction's status has no receipt: only approved and cancelled transactions have one.
 */
class InvalidTransactionStatusException(message: String) : Exception(message)
