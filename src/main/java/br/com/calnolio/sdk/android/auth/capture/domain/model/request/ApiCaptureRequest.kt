/*
 * Contract pairing merchant and transaction info for a capture request.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.request

interface ApiCaptureRequest {

    val merchantInfo: ApiMerchantInfo

    val transactionInfo: ApiTransactionInfo
}
