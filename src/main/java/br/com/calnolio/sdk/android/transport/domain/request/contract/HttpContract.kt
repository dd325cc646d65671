/*
 * Declares an HTTP contract with two flows: connect passes a list of ConnectionEvent to its
 * callbacks, while send passes a Response and a single SendEvent.
 */
package br.com.calnolio.sdk.android.transport.domain.request.contract

import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

interface HttpContract {

    /**
     * Every callback defaults to a no-op, so callers pass only what they need. onComplete, onError
     * and onAbort also receive the connection events.
     */
    fun connect(
        queries: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        onStart: () -> Unit = {},
        onComplete: (events: MutableList<ConnectionEvent>) -> Unit = {},
        onError: (throwable: Throwable, events: MutableList<ConnectionEvent>) -> Unit = { _, _ -> },
        onAbort: (events: MutableList<ConnectionEvent>) -> Unit = {}
    )

    fun disconnect()

    /**
     * addHeader and addQuery take single pairs, while connect and send also accept whole headers
     * and queries maps per call.
     */
    fun addHeader(key: String, value: String)

    fun addQuery(key: String, value: String)

    /**
     * Every send callback defaults to a no-op, and onComplete and onError receive the SendEvent
     * along with the response or throwable.
     */
    fun send(
        requestBody: String = "",
        queries: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        onStart: () -> Unit = {},
        onComplete: (response: Response, event: SendEvent) -> Unit = { _, _ -> },
        onError: (throwable: Throwable, event: SendEvent) -> Unit = { _, _ -> },
        onAbort: (event: SendEvent) -> Unit = {}
    )

}
