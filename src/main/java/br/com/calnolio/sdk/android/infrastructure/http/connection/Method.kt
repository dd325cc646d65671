package br.com.calnolio.sdk.android.infrastructure.http.connection

/**
 * Convenient Method enumeration
 */
enum class Method { GET, POST, PUT, DELETE }
