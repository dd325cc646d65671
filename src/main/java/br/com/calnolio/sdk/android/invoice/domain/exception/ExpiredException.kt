/*
 * A Throwable that carries a Date and passes no message to Throwable.
 */
package br.com.calnolio.sdk.android.invoice.domain.exception

import java.util.Date

data class ExpiredException(val date: Date) : Throwable()
