package br.com.calnolio.sdk.android.activation.data.repository.activation

import br.com.calnolio.sdk.android.activation.data.parser.activation.ActivationParser
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Result
import br.com.calnolio.sdk.android.activation.utils.Hmac
import br.com.calnolio.sdk.android.commons.config.domain.model.SecurityKeys
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.TransportConfigRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ActivationRepository(
    private val securityKeys: SecurityKeys,
    private val http: Http,
    private val transportConfigRepository: TransportConfigRepository,
    private val parser: ActivationParser,
    private val hmac: Hmac
) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("ActivationRepository")
        private const val HMAC_PARAM_HTTP_METHOD = "POST"
        private const val HEADER_AUTHORIZATION_KEY = "Authorization"
    }

    /**
     * The signed payload is the marshalled message, so it must be the same string that activate
     * later sends as the request body.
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

    fun activate(
        serverDateTime: String,
        activation: Activation,
        onComplete: (Result) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        logger.trace("activate(serverDateTime = {}, activation = {})", serverDateTime, activation)

        val activationMessage = parser.marshal(activation)
        // Captured before sending so the response callback can pass it to unmarshal.
        val stoneCode = activation.stoneCode
        // Despite the name, this holds the HMAC value, which is sent as the Authorization header.
        val url = getHmac(activation, activationMessage, serverDateTime)
        // sendEvents is only logged, and the second argument of the error callback is ignored.
        http.send(
            requestBody = activationMessage,
            headers = mapOf(HEADER_AUTHORIZATION_KEY to url),
            onComplete = { response, sendEvents ->
                logger.debug("sendEvents: {}", sendEvents)
                val result = parser.unmarshal(response.contentString, stoneCode).toDomainResult()
                onComplete(result)
            },
            onError = { throwable, _ ->
                onError(throwable)
            }
        )

        // This runs as soon as send returns, which need not mean a response has been handled yet.
        logger.trace("activate")
    }

}
