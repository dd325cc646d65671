/*
 * Carries request bytes and writes them to a stream; the nested Builder fills the inherited
 * content field.
 */
package br.com.calnolio.sdk.android.infrastructure.http.request.impl

import br.com.calnolio.sdk.android.infrastructure.http.request.Body
import java.io.IOException
import java.io.OutputStream

class RequestBody: Body() {

    class Builder {
        private var requestBody: RequestBody = RequestBody()

        /**
         * Returns the same instance every time, so a later content call also changes bodies
         * already built.
         */
        fun build(): RequestBody = requestBody

        fun content(content: String) = apply {
            requestBody.content = content.encodeToByteArray()
        }

        fun content(content: ByteArray) = apply {
            requestBody.content = content
        }
    }

    @Throws(IOException::class)
    fun write(outputStream: OutputStream) {
        // content must be set first; the stream is closed here, so it cannot be written to
        // afterwards.
        outputStream.write(content!!)
        outputStream.flush()
        outputStream.close()
    }
}
