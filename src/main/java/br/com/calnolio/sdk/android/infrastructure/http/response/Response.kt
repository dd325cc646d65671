/*
 * Read-only view of an HTTP reply: body bytes, text, status and success flag.
 */
package br.com.calnolio.sdk.android.infrastructure.http.response

interface Response {
    val content: ByteArray

    val contentString: String

    val status: Int

    val isSuccessful: Boolean
}
