package br.com.calnolio.sdk.android.infrastructure.http.connection

/**
 * Convenient status enumeration for a [Connection]
 */
internal enum class Status { IDLE, CLOSED, CONNECTING, CONNECTED, ERROR }
