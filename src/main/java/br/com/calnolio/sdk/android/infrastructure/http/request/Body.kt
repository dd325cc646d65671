/*
 * Holds raw request bytes, which stay null until content is assigned.
 */
package br.com.calnolio.sdk.android.infrastructure.http.request

open class Body {
    var content: ByteArray? = null
}
