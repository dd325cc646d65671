package rede.smartrede.sdk

/**
 * This exception carries the [ValidationError] that describes why an
 * authentication request is not valid.
 */
class RedeAuthenticationValidationException : RuntimeException {

    /**
     * Return the ValidationError object related to the exception
     * @return A [ValidationError] object
     */
    val validationError: ValidationError

    /**
     * The exception message is taken from the validation error.
     */
    constructor(validationError: ValidationError) : super(validationError.message) {
        this.validationError = validationError

    }

    /**
     * Keeps the validation error but lets the caller supply a different message.
     */
    constructor(validationError: ValidationError, message: String) : super(message) {
        this.validationError = validationError
    }
}
