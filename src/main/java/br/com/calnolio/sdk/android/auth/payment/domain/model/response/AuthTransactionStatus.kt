/*
 * Lists the outcomes that an authorization can end with.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.response

enum class AuthTransactionStatus {
    APPROVED,
    DECLINED,
    TECHNICAL_ERROR,
    NO_RSPN_TAG
}
