/*
 * Describes an HTTP request bound to a Connection. Callers get a RequestBuilder from builder() and
 * use it to set four lifecycle callbacks and an optional body. They then call execute() to send
 * the request and get a Response, while status tracks its progress.
 */
package br.com.calnolio.sdk.android.infrastructure.http.request

import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.request.impl.RequestBody
import br.com.calnolio.sdk.android.infrastructure.http.request.impl.RequestBuilder
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

@Suppress("FunctionName")
interface Request {
    val connection: Connection

    /**
     * Read-only here; the implementation advances it while execute runs.
     */
    val status: Status

    var onSendStart: () -> Unit

    var onSendComplete: () -> Unit

    var onReceiveStart: () -> Unit

    var onReceiveComplete: () -> Unit

    var body: RequestBody?

    @Throws(ReadException::class)
    fun execute(): Response

    companion object {
        fun builder(connection: Connection): RequestBuilder {
            return RequestBuilder(connection)
        }
    }
}
