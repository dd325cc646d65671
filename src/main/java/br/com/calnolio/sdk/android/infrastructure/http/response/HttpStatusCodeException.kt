/*
 * Exception holding an HTTP status code that fell outside 2xx.
 */
package br.com.calnolio.sdk.android.infrastructure.http.response

data class HttpStatusCodeException(
    val code: Int
) : Exception("HTTP Response Status Code differ from expected 2xx, was $code")
