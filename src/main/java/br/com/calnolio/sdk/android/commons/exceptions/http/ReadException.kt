/*
 * Exception that wraps another Throwable as its cause, like ConnectException.
 */
package br.com.calnolio.sdk.android.commons.exceptions.http

class ReadException(throwable: Throwable): Exception(throwable)
