/*
 * The message is formatted once at construction, so later changes to the var fields msg or code
 * leave it unchanged.
 */
package br.com.calnolio.sdk.android.invoice.domain.exception

import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum

data class TransactionStatusException(
    val status: TransactionStatusEnum,
    var msg: String = "",
    var code: String = ""
) : Throwable("Invalid PaymentOrder - Status: $status, Code: $code, Msg: $msg")
