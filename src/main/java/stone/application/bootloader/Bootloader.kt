/*
 * Drives the registered boot steps through a BootloaderFacade and counts their success callbacks.
 * The caller's onSuccess fires only when that count equals numberOfSteps and no step has failed. A
 * step error sets a flag and forwards the exception to onError. Both counters belong to the
 * instance and are never reset.
 */
package stone.application.bootloader

import stone.facade.bootloader.BootloaderFacade
import stone.facade.bootloader.SDKBootloader
import stone.logger.StoneLogger
import stone.utils.extensions.performsAvoidingExceptions

class Bootloader(
    private val numberOfSteps: Int,
    private val bootloaderFacade: BootloaderFacade,
) : SDKBootloader {

    companion object {
        private val logger = StoneLogger.getLogger("TransactionProvider")
        fun builder(): Steps.RegisterBootSteps = BootloaderBuilder()
    }

    private var amountCompletedSteps: Int = 0
    private var withError: Boolean = false

    /**
     * With three steps, the third success makes the count 3 and returns true only if no earlier
     * step set withError.
     */
    private fun allCompletedSteps() = amountCompletedSteps == numberOfSteps && !withError

    private fun handleExecutionSteps(onSuccess: () -> Unit, onError: (Throwable) -> Unit) =
        performsAvoidingExceptions(logger, {
            bootloaderFacade.execute(
                onSuccess = { handleStepSuccess(onSuccess) },
                onError = { exception -> handleStepError(onError, exception) }
            )
        }, onError)

    private fun handleStepError(onError: (Throwable) -> Unit, exception: Throwable) {
        // Set before forwarding, so later step successes can no longer reach onSuccess.
        withError = true
        onError(exception)
    }

    private fun handleStepSuccess(onSuccess: () -> Unit) {
        amountCompletedSteps++
        if (allCompletedSteps()) onSuccess()
    }

    override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        handleExecutionSteps(onSuccess, onError)
    }
}
