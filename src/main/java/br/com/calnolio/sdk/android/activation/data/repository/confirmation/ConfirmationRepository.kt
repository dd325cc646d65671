/*
 * Sends a confirmation for an activated merchant over HTTP and reports the parsed outcome. confirm
 * builds a Confirmation from the merchant id and the activation's pin pad info and marshals it. It
 * then signs the marshalled text with the same HMAC inputs used for activation, and sends it with
 * the signature as the Authorization header. The response body goes straight to the parser, and
 * its Result reaches onComplete with no domain mapping step; transport errors go to onError.
 */
package br.com.calnolio.sdk.android.activation.data.repository.confirmation

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.ConfirmationParser
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.response.Result
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.activation.utils.Hmac
import br.com.calnolio.sdk.android.commons.config.domain.model.SecurityKeys
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.TransportConfigRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConfirmationRepository(
    private val securityKeys: SecurityKeys,
    private val http: Http,
    private val transportConfigRepository: TransportConfigRepository,
    private val parser: ConfirmationParser,
    private val hmac: Hmac
) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("ConfirmationRepository")
        private const val HMAC_PARAM_HTTP_METHOD = "POST"
        private const val HEADER_AUTHORIZATION_KEY = "Authorization"
    }

    /**
     * The Activation supplies serial, model and stone code, while the payload argument receives
     * the marshalled confirmation rather than an activation message.
     */
    private fun getHmac(activation: Activation, activationMessage: String, serverDateTime: String) =
        hmac.calculate(
            serialNumber = activation.pinPadInfo.serialNumber,
            model = activation.pinPadInfo.model,
            httpMethod = HMAC_PARAM_HTTP_METHOD,
            requestUri = transportConfigRepository.get(EndpointType.ACTIVATION),
            payload = activationMessage,
            dateTime = serverDateTime,
            stoneCode = activation.stoneCode,
            saltKey = securityKeys.hmacClientSalt,
            clientKey = securityKeys.hmacClientKey
        )

    fun confirm(
        serverDateTime: String,
        merchantId: String,
        activation: Activation,
        onComplete: (Result) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        logger.trace("confirm(serverDateTime = {}, activation = {})", serverDateTime, activation)
        // Only the merchant id and pin pad info go into the body; the stone code enters only the
        // signature.
        val confirmation = Confirmation(
            merchantId = merchantId,
            pinPadInfo = activation.pinPadInfo
        )
        // The request body is signed and sent as this exact string, so nothing may change it
        // between signing and sending.
        val confirmationMessage = parser.marshal(confirmation)
        // Holds the HMAC signature, sent as the Authorization header.
        val url = getHmac(activation, confirmationMessage, serverDateTime)
        // sendEvents is only logged, and the error callback's second argument is dropped before
        // onError.
        http.send(
            requestBody = confirmationMessage,
            headers = mapOf(HEADER_AUTHORIZATION_KEY to url),
            onComplete = { response, sendEvents ->
                logger.debug("sendEvents: {}", sendEvents)
                val result = parser.unmarshal(response.contentString)
                onComplete(result)
            },
            onError = { throwable, _ ->
                onError(throwable)
            }
        )
        // Logged once send returns, which need not mean either callback has run.
        logger.trace("confirm")
    }

}
