package br.com.calnolio.sdk.android.auth.payment.domain

import br.com.calnolio.sdk.android.auth.payment.di.PaymentComponent
import br.com.calnolio.sdk.android.auth.payment.domain.model.events.PaymentConnectionEvent
import br.com.calnolio.sdk.android.auth.payment.domain.model.events.PaymentSendEvent
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import java.io.IOException

/**
 * Main payment API for payment authorization.
 *
 * Provides:
 * - Payment authorization
 * - Connection management
 * - Event handling
 *
 * ## Usage
 * ```kotlin
 * val api = PaymentApi.get()
 * api.connect(
 *     onComplete = { events -> // Handle successful connection },
 *     onError = { error, events -> // Handle connection error },
 *     onAbort = { events -> // Handle connection abort }
 * )
 *
 * api.authorize(
 *     apiRequest = paymentRequest,
 *     onComplete = { result, event -> // Handle successful payment },
 *     onError = { error, event -> // Handle payment error },
 *     onAbort = { event -> // Handle payment abort }
 * )
 * ```
 */
interface PaymentApi {

    /**
     * Establishes the connection used for payment authorization.
     *
     * @param onComplete Success callback with connection events
     * @param onError Error callback with error and current connection events
     * @param onAbort Callback for aborted connections
     *
     * @see PaymentConnectionEvent
     */
    fun connect(
        onComplete: (List<PaymentConnectionEvent>) -> Unit,
        onError: (Throwable, List<PaymentConnectionEvent>) -> Unit,
        onAbort: (List<PaymentConnectionEvent>) -> Unit
    )

    /**
     * Closes the connection used for payment authorization.
     */
    fun disconnect()

    /**
     * Authorizes a payment.
     *
     * @param apiRequest Payment request data
     * @param onComplete Success callback with payment result
     * @param onError Error callback with error
     * @param onAbort Callback for aborted payments
     * @throws IOException On I/O errors
     */
    @Throws(IOException::class)
    fun authorize(
        apiRequest: ApiRequest,
        onComplete: (Result, PaymentSendEvent) -> Unit,
        onError: (Throwable, PaymentSendEvent) -> Unit,
        onAbort: (PaymentSendEvent) -> Unit
    )

    /**
     * get returns a new PaymentApiImpl on every call, but the repository behind it is a lazily
     * created singleton in PaymentComponent. Two instances obtained with the same flag therefore
     * reach one repository, so connect and disconnect on either go to the same place. Instances
     * from true and false use different repositories but one connection manager. Omitting the
     * argument selects the advanced repository.
     */
    companion object {
        /**
         * Gets a PaymentApi instance.
         *
         * @param useAdvanced Use the advanced authorization repository
         * @return PaymentApi instance
         * @see PaymentComponent
         */
        fun get(useAdvanced: Boolean = true): PaymentApi =
            PaymentApiImpl(
                if (useAdvanced) PaymentComponent.paymentAdvancedAuthorizationRepository
                else PaymentComponent.paymentBasicAuthorizationRepository
            )
    }
}
