/*
 * Sends a payment-order request through the injected Http transport and reports the outcome
 * through the caller's two callbacks. createPaymentOrder serializes the request with Gson, adds
 * the authorization header and passes two lambdas to Http.send. Transport failures go straight to
 * onError, while completed responses pass through handleOnComplete. The SendEvent that Http
 * supplies reaches whichever callback fires unchanged.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.HttpStatusCodeException
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.invoice.data.domain.request.CreatePaymentOrderRequest
import br.com.calnolio.sdk.android.invoice.data.domain.response.CreatePaymentOrderResponse
import br.com.calnolio.sdk.android.invoice.domain.exception.TransactionStatusException
import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CreatePaymentOrderRepository(
    private val http: Http,
    private val gson: Gson
) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CreatePaymentOrderRepository::class.java.simpleName)

        /**
         * The caller's authorization string is sent unchanged under this header name.
         */
        const val HEADER_AUTHORIZATION_KEY = "Authorization"
    }

    /**
     * Turns a completed HTTP exchange into a callback call. Inside with(response), isSuccessful,
     * contentString and status are all read from the response.
     */
    private fun handleOnComplete(
        response: Response,
        event: SendEvent,
        onComplete: (CreatePaymentOrderResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit) = with(response) {

        when (isSuccessful) {
            true -> {
                try {
                    gson.fromJson(contentString, CreatePaymentOrderResponse::class.java).let { responseData ->
                        when (responseData.transactionStatus) {
                            // Only CREATED counts as success. Any other status, such as REFUSED
                            // with no error message or code, becomes a TransactionStatusException
                            // whose msg and code are empty strings.
                            TransactionStatusEnum.CREATED -> {
                                onComplete(responseData, event)
                            }
                            else -> {
                                onError(
                                    TransactionStatusException(
                                        status = responseData.transactionStatus,
                                        msg = responseData.errorMessage ?: "",
                                        code = responseData.errorCode ?: ""
                                    ),
                                    event
                                )
                            }
                        }
                    }
                } catch (nullPointerException: NullPointerException) {
                    // A NullPointerException raised anywhere in the try block, including while
                    // parsing or reading the result, is reported as an IllegalArgumentException
                    // that carries the raw body.
                    onError(IllegalArgumentException("Message was invalid! $contentString"), event)
                } catch (illegalArgumentException: IllegalArgumentException) {
                    onError(IllegalArgumentException("Message was invalid! $contentString"), event)
                } catch (jsonSyntaxException: JsonSyntaxException) {
                    // Malformed JSON is passed on as the original exception.
                    onError(jsonSyntaxException, event)
                }
            }
            // A non-successful status skips parsing entirely and reports only the status code.
            false -> onError(HttpStatusCodeException(status), event)
        }
    }

    fun createPaymentOrder(
        authorization: String,
        createPaymentOrderRequest: CreatePaymentOrderRequest,
        onComplete: (CreatePaymentOrderResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit
    ) {
        // The authorization token is masked so it never reaches the logs
        logger.trace("createPaymentOrder(authorization = {}, paymentInfo = {}, onComplete = {}, onError = {})",
            "****", createPaymentOrderRequest, onComplete, onError)

        // Gson turns the request object into the JSON request body.
        val message = gson.toJson(createPaymentOrderRequest)

        // Transport-level failures reach the caller's onError unchanged, and completed responses
        // are routed through handleOnComplete.
        http.send(
            requestBody = message,
            headers = mapOf(
                HEADER_AUTHORIZATION_KEY to authorization
            ),
            onComplete = { response: Response, event: SendEvent ->
                handleOnComplete(response, event, onComplete, onError)
            },
            onError = { throwable: Throwable, event: SendEvent ->
                onError(throwable, event)
            }
        )

        // This is logged once send returns, which does not by itself mean that either callback has
        // run.
        logger.trace("createPaymentOrder")
    }

}
