/*
 * Wraps a Connection in a built Request carrying the four send and receive callbacks and, when
 * non-blank, the given body.
 */
package br.com.calnolio.sdk.android.transport.domain.connection

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.request.Request

internal fun Connection.request(
    requestBody: String,
    onSendStart: () -> Unit = { },
    onSendComplete: () -> Unit = { },
    onReceiveStart: () -> Unit = { },
    onReceiveComplete: () -> Unit = { }
) =

    Request.builder(this)
        .onSendStart(onSendStart)
        .onSendComplete(onSendComplete)
        .onReceiveStart(onReceiveStart)
        .onReceiveComplete(onReceiveComplete).apply {
            // An empty or whitespace-only body, e.g. "  ", is not set at all rather than sent.
            if (requestBody.isNotBlank()) {
                body(requestBody)
            }
        }.build()
