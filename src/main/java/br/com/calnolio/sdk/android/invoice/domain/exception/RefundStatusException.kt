/*
 * A Throwable whose message joins the refund status with msg, placing msg on a new line.
 */
package br.com.calnolio.sdk.android.invoice.domain.exception

import br.com.calnolio.sdk.android.invoice.data.domain.response.RefundStatusEnum

data class RefundStatusException(
    val status: RefundStatusEnum,
    val msg: String
): Throwable("Invalid Refund - Status: $status, Msg: \n$msg")
