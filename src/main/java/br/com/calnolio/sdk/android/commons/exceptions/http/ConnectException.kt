/*
 * Exception that wraps another Throwable as its cause.
 */
package br.com.calnolio.sdk.android.commons.exceptions.http

class ConnectException(throwable: Throwable): Exception(throwable)
