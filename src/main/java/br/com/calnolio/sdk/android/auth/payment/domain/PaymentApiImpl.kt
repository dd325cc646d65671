package br.com.calnolio.sdk.android.auth.payment.domain

import br.com.calnolio.sdk.android.auth.payment.data.repository.PaymentAuthorizationRepository
import br.com.calnolio.sdk.android.auth.payment.domain.model.events.PaymentConnectionEvent
import br.com.calnolio.sdk.android.auth.payment.domain.model.events.PaymentSendEvent
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import java.io.IOException
import org.slf4j.LoggerFactory

/**
 * Implementation of the PaymentApi interface.
 *
 * This implementation delegates all operations to a PaymentAuthorizationRepository
 * and traces each call.
 *
 * ## Architecture:
 * ```
 * PaymentApiImpl (Domain Layer)
 *      ↓
 * PaymentAuthorizationRepository (Data Layer)
 *      ↓
 * HTTP Client (Transport Layer)
 * ```
 *
 * @param paymentAuthorizationRepository Repository handling payment authorization logic
 *
 * @see PaymentApi
 * @see PaymentAuthorizationRepository
 * @see ApiRequest
 * @see Result
 */
internal class PaymentApiImpl(
    private val paymentAuthorizationRepository: PaymentAuthorizationRepository
) : PaymentApi {

    companion object {
        /**
         * The logger is named by a fixed string, so its name stays the same if the class is
         * renamed or moved.
         */
        private val logger = LoggerFactory.getLogger("PaymentApiImpl")
    }

    /**
     * Processes a payment authorization request.
     *
     * @param apiRequest The payment request
     * @param onComplete Success callback with payment result and final event
     * @param onError Error callback with error details and final event
     * @param onAbort Callback when payment is aborted
     * @throws IOException On I/O errors
     *
     * @see ApiRequest
     * @see Result
     * @see PaymentSendEvent
     */
    @Throws(IOException::class)
    override fun authorize(
        apiRequest: ApiRequest,
        onComplete: (Result, PaymentSendEvent) -> Unit,
        onError: (Throwable, PaymentSendEvent) -> Unit,
        onAbort: (PaymentSendEvent) -> Unit
    ) {
        // The placeholder defers formatting, so apiRequest's toString runs only when TRACE is
        // enabled for this logger.
        logger.trace("authorize(apiRequest = {})", apiRequest)

        // Callbacks are passed through unchanged. Any exception from the repository, IOException
        // included, propagates to the caller and skips the exit trace below.
        paymentAuthorizationRepository.authorize(apiRequest, onComplete, onError, onAbort)

        // This is logged only on normal return, and it marks that the repository call returned,
        // not which callback was invoked.
        logger.trace("authorize")
    }

    /**
     * Establishes the connection used for payment authorization.
     *
     * @param onComplete Success callback with connection events
     * @param onError Error callback with connection failure details
     * @param onAbort Callback when connection attempt is aborted
     *
     * @see PaymentConnectionEvent
     */
    override fun connect(
        onComplete: (List<PaymentConnectionEvent>) -> Unit,
        onError: (Throwable, List<PaymentConnectionEvent>) -> Unit,
        onAbort: (List<PaymentConnectionEvent>) -> Unit
    ) {
        logger.trace("connect()")

        // Exceptions thrown here also skip the exit trace.
        paymentAuthorizationRepository.connect(onComplete, onError, onAbort)

        logger.trace("connect")
    }

    /**
     * Closes the connection used for payment authorization.
     */
    override fun disconnect() {
        logger.trace("disconnect()")

        // This delegates to the same repository instance that connect and authorize use.
        paymentAuthorizationRepository.disconnect()

        logger.trace("disconnect")
    }
}
