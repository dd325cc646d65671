/*
 * A Throwable whose optional invoiceMsg is also its message, which is null when omitted.
 */
package br.com.calnolio.sdk.android.invoice.domain.exception

data class FailedException(
    val invoiceMsg: String? = null
) : Throwable(invoiceMsg)
