/*
 * Reads the whole body of a URLConnection during construction, unzipping it when the content
 * encoding is gzip, and then serves the cached bytes. The text and the status code are derived
 * from the connection on each access.
 */
package br.com.calnolio.sdk.android.infrastructure.http.response.impl

import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.infrastructure.util.ReflectionUtils
import org.slf4j.LoggerFactory
import java.io.InputStream
import java.net.URLConnection
import java.util.zip.GZIPInputStream

class RealResponse(
    private val urlConnection: URLConnection,
    private val onStart: () -> Unit
) : Response {

    private lateinit var _content: ByteArray

    private fun hasCompressedContent(): Boolean = urlConnection.contentEncoding == "gzip"

    private fun processResponseStream(stream: InputStream) {
        // onStart runs after the input stream is opened but before any byte is read.
        onStart()
        val internStream = when {
            hasCompressedContent() -> {
                logger.debug("decompressing content")
                GZIPInputStream(stream)
            }
            else -> {
                logger.debug("content is not compressed")
                stream
            }
        }
        // The body is held fully in memory, and `_content` is set before init finishes, so
        // `content` never sees it uninitialised.
        _content = internStream.use { it.readBytes() }
    }

    init {
        val responseStream = urlConnection.getInputStream()
        responseStream.use { processResponseStream(it) }
    }

    override val content: ByteArray
        get() = _content

    override val contentString: String
        get() = String(content)

    override val status: Int
        get() = ReflectionUtils.invokeMethod(urlConnection, "getResponseCode", emptyArray<Class<*>>())

    override val isSuccessful: Boolean
        get() = status in 200..299

    override fun toString(): String = contentString

    companion object {
        private val logger = LoggerFactory.getLogger(RealResponse::class.simpleName)
    }
}
