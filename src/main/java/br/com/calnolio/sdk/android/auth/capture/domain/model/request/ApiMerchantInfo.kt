/*
 * Contract exposing the merchant identifier used in a capture request.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.request

interface ApiMerchantInfo {

    val id: String
}
