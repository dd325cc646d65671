/*
 * Identifies the merchant of a payment request by id and short name.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request

interface ApiMerchantInfo {
    val id: String
    val shortName: String
}
