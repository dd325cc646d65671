/*
 * Sends one HTTP exchange over the Connection's URLConnection and wraps the reply in a
 * RealResponse. execute calls onSendStart and marks SENDING, then writes the body for any non-GET
 * method and marks SENT before building the response. The body is gzip-wrapped when the
 * Content-Encoding header is exactly gzip. The RealResponse constructor receives a callback that
 * fires onSendComplete and onReceiveStart, and onReceiveComplete follows construction. Any failure
 * sets ERROR and is rethrown as ReadException, and the connection is disconnected however execute
 * exits.
 */
package br.com.calnolio.sdk.android.infrastructure.http.request.impl

import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.connection.Method
import br.com.calnolio.sdk.android.infrastructure.http.request.Request
import br.com.calnolio.sdk.android.infrastructure.http.request.Status
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.infrastructure.http.response.impl.RealResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.net.URLConnection
import java.util.zip.GZIPOutputStream

class RealRequest(
    override val connection: Connection
) : Request {
    /**
     * Private setter, so only execute changes it.
     */
    override var status: Status = Status.UNINITIALIZED
        private set

    override var body: RequestBody? = null

    override var onSendStart: () -> Unit = {}

    override var onSendComplete: () -> Unit = {}

    override var onReceiveStart: () -> Unit = {}

    override var onReceiveComplete: () -> Unit = {}

    private val urlConnection: URLConnection
        get() = connection.urlConnection

    /**
     * onReceiveComplete is in finally, so it fires even when RealResponse construction throws;
     * RealResponse decides when the other callback runs.
     */
    private fun createResponse(): RealResponse =
        try {
            RealResponse(urlConnection) {
                onSendComplete()
                onReceiveStart()
            }
        } finally {
            onReceiveComplete()
        }

    /**
     * Exact, case-sensitive match: gzip turns compression on, while GZIP, a missing header or
     * "gzip, deflate" do not.
     */
    private fun shouldCompressContent() =
        "gzip" == connection.header("Content-Encoding")

    @Suppress("NestedBlockDepth")
    @Throws(ReadException::class)
    override fun execute(): Response {
        return try {
            onSendStart()

            status = Status.SENDING

            when (connection.method) {
                // Nothing is written for GET, so a body assigned directly to the request is
                // ignored.
                Method.GET -> {
                    status = Status.SENT
                    createResponse()
                }
                else -> {
                    val outputStream = if (shouldCompressContent()) {
                        logger.debug("compressing content")
                        GZIPOutputStream(urlConnection.outputStream)
                    } else {
                        logger.debug("content is not compressed")
                        urlConnection.outputStream
                    }
                    // write() flushes and closes the stream, or it is closed here when there is
                    // no body; closing the GZIP wrapper also finishes the compressed data before
                    // the response is read.
                    val requestBody = body
                    if (requestBody != null) requestBody.write(outputStream) else outputStream.close()
                    status = Status.SENT
                    createResponse()
                }
            }
        } catch (cause: Throwable) {
            // Catches every Throwable, including ones thrown by the callbacks, so callers only
            // ever see ReadException.
            status = Status.ERROR
            throw ReadException(cause)
        } finally {
            // Runs after a successful response is built, not only on failure.
            connection.disconnect()
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("RealRequest")
    }
}
