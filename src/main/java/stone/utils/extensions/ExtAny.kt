/*
 * Runs a block and catches any Exception so it does not propagate. The optional onError callback
 * runs first, then the error is logged with its stack trace. Throwables that are not Exceptions
 * still escape.
 */
package stone.utils.extensions

import org.slf4j.Logger

private fun handleError(logger: Logger, throwable: Throwable) {
    logger.error(throwable.message, throwable)
}

internal fun performsAvoidingExceptions(logger: Logger, onSuccess: () -> Unit, onError: ((Throwable) -> Unit)? = null) {
    try {
        onSuccess()
    } catch (e: Exception) {
        onError?.invoke(e)
        handleError(logger, e)
    }
}
