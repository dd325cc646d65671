package br.com.calnolio.sdk.android.infrastructure.http.connection

/**
 * Convenient status enumeration for a [Connection]
 */
enum class Status { IDLE, CLOSED, CONNECTING, CONNECTED, ERROR }
