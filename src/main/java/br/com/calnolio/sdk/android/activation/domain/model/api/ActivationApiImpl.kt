/*
 * Activation and update both fetch the server date-time for the request's stoneCode and then send
 * the activation request with that date-time. Activate first configures PHC. On a Success result,
 * activate sends a confirmation and saves the merchant, while update only saves the merchant. The
 * caller's onComplete is wrapped so these side effects run before it receives the same result.
 * Errors from the date-time or activation step go straight to the caller's onError, but
 * confirmation errors are only logged.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api

import br.com.calnolio.sdk.android.activation.data.repository.activation.ActivationRepository
import br.com.calnolio.sdk.android.activation.data.repository.confirmation.ConfirmationRepository
import br.com.calnolio.sdk.android.activation.data.repository.datetime.ServerDateTimeRepository
import br.com.calnolio.sdk.android.activation.data.repository.merchant.MerchantRepository
import br.com.calnolio.sdk.android.activation.data.repository.phc.PHCConfigurationRepository
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Result
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ActivationApiImpl(
    private val serverDateTimeRepository: ServerDateTimeRepository,
    private val activationRepository: ActivationRepository,
    private val confirmationRepository: ConfirmationRepository,
    private val merchantRepository: MerchantRepository,
    private val phcConfigurationRepository: PHCConfigurationRepository
) : ActivationApi {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger("ActivationApiImpl")
    }

    /**
     * The activation request is sent only from inside the date-time callback, so it always carries
     * response.data.dateTime from the server.
     */
    private fun doActivate(
        activation: Activation,
        onComplete: (Result) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        logger.trace("doActivate = {}}", activation)
        serverDateTimeRepository.getDateTime(
            activation.stoneCode,
            onComplete = { response ->
                activationRepository.activate(
                    serverDateTime = response.data.dateTime,
                    activation = activation,
                    onComplete = onComplete,
                    onError = onError
                )
            },
            onError = onError
        )
        logger.trace("doActivate")
    }

    /**
     * Returns a callback instead of acting directly, so the Success handling runs when the
     * activation result arrives; any other result is passed on unchanged.
     */
    private fun handleActivateOnComplete(
        activation: Activation,
        onComplete: (Result) -> Unit
    ): (Result) -> Unit = { response ->
        if (response is Result.Success) {
            // The confirmation is not awaited, so onComplete runs without knowing whether it
            // succeeded.
            sendConfirmation(activation, response.merchant.merchantId)
            merchantRepository.save(response.merchant)
        }
        onComplete(response)
    }

    private fun handleUpdateOnComplete(onComplete: (Result) -> Unit): (Result) -> Unit = { response ->
        if (response is Result.Success) {
            merchantRepository.save(response.merchant)
        }
        onComplete(response)
    }

    /**
     * Fetches a fresh server date-time before confirming, then confirms with the merchantId from
     * the activation result; both failure paths only log.
     */
    private fun sendConfirmation(activation: Activation, merchantId: String) {
        logger.trace("sendConfirmation(activation = {})", activation)
        serverDateTimeRepository.getDateTime(
            stoneCode = activation.stoneCode,
            onComplete = { serverDateTimeResponse ->
                confirmationRepository.confirm(
                    serverDateTime = serverDateTimeResponse.data.dateTime,
                    merchantId = merchantId,
                    activation = activation,
                    onComplete = {
                        logger.debug("Confirmation Response: {}", it)
                    },
                    onError = {
                        logger.error("Confrmation error", it)
                    }
                )
            },
            onError = {
                logger.error("Confirmation DateTime error", it)
            }
        )
        logger.trace("sendConfirmation")
    }


    override fun activate(
        activation: Activation,
        onComplete: (Result) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        logger.trace("activate(activation = {})", activation)
        // Runs before the date-time request starts; update does not do this step.
        phcConfigurationRepository.configure(activation)
        doActivate(activation, handleActivateOnComplete(activation, onComplete), onError)
        logger.trace("activate")
    }

    override fun update(
        activation: Activation,
        onComplete: (Result) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        logger.trace("update = {}}", activation)
        // Reuses the same date-time-then-activate chain, but the wrapper only saves the merchant
        // and sends no confirmation.
        doActivate(activation, handleUpdateOnComplete(onComplete), onError)
        logger.trace("update")
    }
}
