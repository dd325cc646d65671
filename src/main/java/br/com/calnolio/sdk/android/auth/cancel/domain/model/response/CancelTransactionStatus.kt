package br.com.calnolio.sdk.android.auth.cancel.domain.model.response

/**
 * Cancel Transaction Status
 *
 * Helper enum class with the enum constants that represents each status according to the cancellation response from Pos.
 *
 */
enum class CancelTransactionStatus {
    /**
     * CancellationData and its Builder default to APPROVED when no status is set.
     */
    APPROVED, DECLINED, TECHNICAL_ERROR, NO_RSPN_TAG
}
