/*
 * Address and identification of a sponsored merchant; every field is nullable, so each must be
 * checked before use.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request

interface ApiSponsoredMerchantInfo {
    val city: String?
    val merchantCategoryCode: String?
    val postalAddress: String?
    val registeredIdentifier: String?
    val streetName: String?
    val taxIdentificationNumber: String?
}
