/*
 * Groups everything a payment request carries: app, merchant, PIN pad, platform name, card and
 * transaction data, plus optional encryption data and sponsored merchant info.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransaction

interface ApiRequest {
    val appInfo: ApiAppInfo
    val card: ApiCard
    val encryptionData: ApiEncryptionData?
    val merchantInfo: ApiMerchantInfo
    /**
     * Has a default of null, so implementations need not override it.
     */
    val sponsoredMerchantInfo: ApiSponsoredMerchantInfo? get() = null
    val pinPadInfo: ApiPinPadInfo
    val platformName: String
    val transaction: ApiTransaction
}
