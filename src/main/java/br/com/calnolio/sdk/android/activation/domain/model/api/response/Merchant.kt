/*
 * Carries the merchant data returned by a successful activation: identifiers, tax identification,
 * accepted card brands, and an optional address and contact. Only legalName has a default, an
 * empty string.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

data class Merchant(
        val merchantId: String,
        val terminalId: String,
        val affiliationKey: String,
        val name: String,
        val taxIdentification: TaxIdentification,
        val addressInfo: Address?,
        val availableBrands: List<CardBrand> ,
        val mcc: String,
        val contact: Contact?,
        val legalName: String = ""
)
