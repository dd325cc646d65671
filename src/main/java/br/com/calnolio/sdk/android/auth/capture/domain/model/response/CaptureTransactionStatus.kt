/*
 * Possible capture outcomes; CaptureData uses APPROVED as its default.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.response

enum class CaptureTransactionStatus {

    APPROVED,

    DECLINED,

    TECHNICAL_ERROR,

    NO_RSPN_TAG
}
