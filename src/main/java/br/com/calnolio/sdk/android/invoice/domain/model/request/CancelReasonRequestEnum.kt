/*
 * Cancellation reasons, each tied to a numeric code; toString returns that code's digits, so
 * ICC_DECLINED prints "4351".
 */
package br.com.calnolio.sdk.android.invoice.domain.model.request

enum class CancelReasonRequestEnum(var code: Int) {
    CUSTOMER_CANCELLATION(4000),
    UNKNOWN_ERROR(4001),
    SUSPECTED_MALFUNCTION(4002),
    CARD_REMOVED_BEFORE_COMPLETITION(4007),
    UNABLE_TO_DELIVER_POS(4013),
    INVALID_RESPONSE(4020),
    TRANSACTION_TIMEOUT(4021),
    ICC_DECLINED(4351),
    NOT_FOUND(9114);

    override fun toString(): String = this.code.toString()
}
