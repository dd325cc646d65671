/*
 * Groups the merchant, transaction and device data that a cancellation request carries.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

/**
 * Defines Api Cancellation Request.
 *
 */
interface ApiCancellationRequest {

    val merchantInfo: ApiMerchantInfo
    val transactionInfo: ApiTransactionInfo
    val deviceInfo: ApiDeviceInfo

}
