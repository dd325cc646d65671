package exception

/**
 * Thrown by a HAL default that a manufacturer's implementation does not override.
 */
class UnimplementedException(message: String?) : RuntimeException(message)
