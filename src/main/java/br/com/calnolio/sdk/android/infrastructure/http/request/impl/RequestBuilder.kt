/*
 * Collects a body and four lifecycle callbacks for one Connection and copies them into a new
 * RealRequest on build. Each setter returns the builder for chaining, and the callbacks default to
 * no-ops. The body setters reject GET, so the connection's method must be settled before a body is
 * added.
 */
package br.com.calnolio.sdk.android.infrastructure.http.request.impl

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.connection.Method
import br.com.calnolio.sdk.android.infrastructure.http.request.Request
import java.util.concurrent.TimeUnit

@Suppress("Detekt")
open class RequestBuilder(private val connection: Connection) {
    private var body: RequestBody? = null

    private var onSendStart: () -> Unit = {}

    private var onSendComplete: () -> Unit = {}

    private var onReceiveStart: () -> Unit = {}

    private var onReceiveComplete: () -> Unit = {}

    private fun convertToMilliseconds(timeout: Int, unit: TimeUnit) =
            TimeUnit.MILLISECONDS.convert(timeout.toLong(), unit).toInt()

    /**
     * The method is checked when body is called, not again in build.
     */
    private fun ensureBodyIsAllowed() {
        if (connection.method == Method.GET) {
            throw IllegalArgumentException("GET request do not allow include a body")
        }
    }

    /**
     * The string is stored as its UTF-8 bytes; a later body call replaces the earlier one.
     */
    fun body(content: String) = apply {
        ensureBodyIsAllowed()
        body = RequestBody.Builder().content(content).build()
    }

    fun body(content: ByteArray) = apply {
        ensureBodyIsAllowed()
        body = RequestBody.Builder().content(content).build()
    }

    /**
     * Each call makes a fresh RealRequest that shares this builder's body instance and callbacks.
     */
    open fun build(): Request {
        return RealRequest(connection).apply {
            body = this@RequestBuilder.body
            onSendStart = this@RequestBuilder.onSendStart
            onSendComplete = this@RequestBuilder.onSendComplete
            onReceiveStart = this@RequestBuilder.onReceiveStart
            onReceiveComplete = this@RequestBuilder.onReceiveComplete
        }
    }

    fun onSendStart(block: () -> Unit) = apply {
        onSendStart = block
    }

    fun onSendComplete(block: () -> Unit) = apply {
        onSendComplete = block
    }

    fun onReceiveStart(block: () -> Unit) = apply {
        onReceiveStart = block
    }

    fun onReceiveComplete(block: () -> Unit) = apply {
        onReceiveComplete = block
    }
}
