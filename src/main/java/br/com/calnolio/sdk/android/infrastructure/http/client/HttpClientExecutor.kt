package br.com.calnolio.sdk.android.infrastructure.http.client

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.request.Request
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

/**
 * Callback-based HTTP client. Every callback defaults to a no-op, so callers pass only the ones
 * they need.
 */
interface HttpClientExecutor {

    /**
     * Used to make a HTTP request
     *
     * @param [request] the [Request] to be sent
     * @param [onStart] lambda to be called when the request is starting
     * @param [onResponse] lambda to be called when the response is received
     * @param [onError] lambda to be called when there is an error with the request
     * @param [onComplete] lambda to be called when the request is finished
     */
    fun send(
        request: Request,
        onStart: () -> Unit = {},
        onResponse: (response: Response) -> Unit = {},
        onError: (throwable: Throwable) -> Unit = {},
        onComplete: () -> Unit = {}
    )

    /**
     * Used to establish a connection
     *
     * @param [connection] the [Connection] to establish
     * @param [onConnect] called when the connection is established
     * @param [onDisconnect] called when the [HttpClientExecutor] disconnects
     * @param [onError] called whenever there is an error with this connection
     */
    fun connect(
        connection: Connection,
        onConnect: () -> Unit = {},
        onDisconnect: () -> Unit = {},
        onError: (throwable: Throwable) -> Unit = {}
    )

    /**
     * Used to close the given connection.
     */
    fun disconnect(connection: Connection)
}
