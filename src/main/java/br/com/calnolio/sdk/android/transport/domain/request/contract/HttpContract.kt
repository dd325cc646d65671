package br.com.calnolio.sdk.android.transport.domain.request.contract

import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

interface HttpContract {

    /**
     * Every callback defaults to a no-op, so callers pass only what they need. onError and onClose
     * also receive the connection events.
     */
    fun connect(
        headers: Map<String, String> = emptyMap(),
        queryParams: Map<String, String> = emptyMap(),
        onConnected: () -> Unit = {},
        onEvents: (events: List<ConnectionEvent>) -> Unit = {},
        onError: (throwable: Throwable, events: List<ConnectionEvent>) -> Unit = { _, _ -> },
        onClose: (events: List<ConnectionEvent>) -> Unit = {}
    )

    fun disconnect()

    fun addHeader(key: String, value: String)

    fun addQuery(key: String, value: String)

    /**
     * Per-call headers and query params are passed apart from addHeader and addQuery; each
     * callback gets a SendEvent.
     */
    fun send(
        path: String = "",
        headers: Map<String, String> = emptyMap(),
        queryParams: Map<String, String> = emptyMap(),
        onStart: () -> Unit = {},
        onResponse: (response: Response, event: SendEvent) -> Unit = { _, _ -> },
        onError: (throwable: Throwable, event: SendEvent) -> Unit = { _, _ -> },
        onEvent: (event: SendEvent) -> Unit = {}
    )

}
