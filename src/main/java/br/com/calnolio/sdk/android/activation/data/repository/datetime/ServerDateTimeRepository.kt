/*
 * Fetches a date-time from the server through HttpContract and returns it by callback. getDateTime
 * builds the query map and passes http.send a completion lambda made by onHttpComplete. That
 * lambda parses the body with Gson via mapToResponse and calls onComplete, or sends any thrown
 * error to onError. Transport failures skip parsing and go straight to the caller's onError,
 * dropping their second argument.
 */
package br.com.calnolio.sdk.android.activation.data.repository.datetime

import br.com.calnolio.sdk.android.activation.domain.model.datetime.response.DateTimeResponse
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
import com.google.gson.Gson
import org.slf4j.LoggerFactory

class ServerDateTimeRepository(private val http: HttpContract, private val gson: Gson) {

    /**
     * Any Gson parse exception propagates to the caller; in onHttpComplete it is caught and turned
     * into onError.
     */
    internal fun mapToResponse(content: String): DateTimeResponse {
        logger.trace("mapToResponse(content = {})", content)
        val response: DateTimeResponse = gson.fromJson(content, DateTimeResponse::class.java)
        logger.trace("mapToResponse = {}", response)

        return response
    }

    /**
     * The try wraps both the parsing and the caller's onComplete, so an exception thrown from
     * inside onComplete also reaches onError, possibly after onComplete has partly run.
     */
    private fun onHttpComplete(
            onComplete: (DateTimeResponse) -> Unit,
            onError: (throwable: Throwable) -> Unit
    ): (jsonResponse: Response, sendEvent: SendEvent) -> Unit = { response, sendEvents ->
        try {
            logger.debug("sendEvents: {}", sendEvents)
            onComplete(mapToResponse(response.contentString))
        } catch (exception: Throwable) {
            logger.error("Error to get http response", exception)
            onError(exception)
        }
    }

    fun getDateTime(
            stoneCode: String,
            onComplete: (DateTimeResponse) -> Unit,
            onError: (throwable: Throwable) -> Unit
    ) {
        logger.trace("getDateTime(stoneCode = {})", stoneCode)

        // Model, serial number and time zone are constants; only the caller's stoneCode varies,
        // and it is sent under the AffiliationCode key.
        val queries = mapOf(
                HTTP_QUERY_KEY_MODEL to HTTP_QUERY_VALUE_MODEL,
                HTTP_QUERY_KEY_SERIAL_NUMBER to HTTP_QUERY_VALUE_SERIAL_NUMBER,
                HTTP_QUERY_KEY_TIME_ZONE to HTTP_QUERY_VALUE_TIME_ZONE,
                HTTP_QUERY_KEY_STONE_CODE to stoneCode
        )
        logger.trace("getDateTime - queries )", queries)

        logger.trace("getDateTime - onHttpComplete )", onHttpComplete(onComplete, onError))

        http.send(
                queries = queries,
                onComplete = onHttpComplete(onComplete, onError),
                onError = { throwable, _ -> onError(throwable) }
        )
        logger.trace("getDateTime-calling host")
    }

    companion object {
        private const val HTTP_QUERY_KEY_MODEL = "Model"
        private const val HTTP_QUERY_KEY_SERIAL_NUMBER = "SerialNumber"
        private const val HTTP_QUERY_KEY_TIME_ZONE = "Timezone"
        private const val HTTP_QUERY_KEY_STONE_CODE = "AffiliationCode"
        private const val HTTP_QUERY_VALUE_MODEL = "Mobile"
        private const val HTTP_QUERY_VALUE_SERIAL_NUMBER = "Mobile"
        private const val HTTP_QUERY_VALUE_TIME_ZONE = "Brasilia"
        private val logger = LoggerFactory.getLogger("ServerDateTimeRepository")
    }
}
