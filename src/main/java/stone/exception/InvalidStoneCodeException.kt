package stone.exception

/**
 * A stone code that is not one of the activated merchants, or not nine characters long.
 */
class InvalidStoneCodeException(message: String) : ValidationException(message)
