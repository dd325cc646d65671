package br.com.calnolio.sdk.android.infrastructure.http.connection

/**
 * Convenient Method enumeration
 */
internal enum class Method { GET, POST, PUT, DELETE }
