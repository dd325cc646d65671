/*
 * Exception built from a message alone, with no underlying cause.
 */
package br.com.calnolio.sdk.android.commons.exceptions.http

class NoNetworkException(message: String): Exception(message)
