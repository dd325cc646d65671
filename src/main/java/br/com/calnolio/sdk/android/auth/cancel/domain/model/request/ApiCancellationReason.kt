package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

/**
 * ApiCancellationReason
 *
 * Helper enum class with the enum constants that represents each service code according to the transaction data.
 *
 * @property code Service Code according to the transaction data.
 */
enum class ApiCancellationReason(val code: Int) {

    /**
     * Codes are not contiguous, so map a constant by its code, never by ordinal.
     */
    CUSTOMER_CANCELLATION(code = 4000),
    UNKNOWN_ERROR(code = 4001),
    SUSPECTED_MALFUNCTION(code = 4002),
    CARD_REMOVED_BEFORE_COMPLETION(code = 4007),
    UNABLE_TO_DELIVER_POS(code = 4013),
    INVALID_RESPONSE(code = 4020),
    TRANSACTION_TIMEOUT(code = 4021),
    ICC_DECLINED(code = 4351),
    NOT_FOUND(code = 9114),
}
