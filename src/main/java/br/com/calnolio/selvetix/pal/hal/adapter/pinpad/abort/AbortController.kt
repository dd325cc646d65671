/*
 * Stops a running pinpad operation by clearing pending callbacks, aborting the device, then
 * cancelling the coroutine running it, and can block until that coroutine ends.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.abort

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.ext.safeAbort
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AbortController(
    private val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper
) {

    companion object {
        val logger: Logger = LoggerFactory.getLogger(AbortController::class.java)
    }

    fun abort() {
        pinpad.safeAbort()
    }

    fun cancelAndAbort(currentJob: Job?) {
        callbacksWrapper.clear()
        logger.debug("currentJob: isActive = {}, isCancelled = {}, isCompleted = {}", currentJob?.isActive, currentJob?.isCancelled, currentJob?.isCompleted)

        // Only an active job triggers the device abort and cancel; a null, completed or cancelled
        // job just has its callbacks cleared.
        if (currentJob?.isActive == true) {
            abort()
            currentJob.cancel()
        }
    }

    fun cancelAndJoinCoroutine(currentJob: Job?) {
        logger.trace("cancelAndJoinCoroutine()")
        cancelAndAbort(currentJob)
        // Blocks the calling thread until the job finishes; a null job returns at once.
        runBlocking {
            currentJob?.join()
        }
        logger.trace("cancelAndJoinCoroutine")
    }
}
