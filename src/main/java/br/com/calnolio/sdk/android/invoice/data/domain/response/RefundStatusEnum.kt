/*
 * Lists the two refund outcomes, which Gson matches against refund_status values by constant name.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

enum class RefundStatusEnum {
    SUCCESS,
    FAILED,
}
