package stone.exception

/**
 * The transaction's status does not allow what was asked of it.
 */
class InvalidTransactionStatusException(message: String) : ValidationException(message)
