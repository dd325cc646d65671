package stone.exception

/**
 * A check on the SDK's state or input failed.
 */
open class ValidationException(message: String) : Exception(message)
