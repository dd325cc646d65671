/*
 * Mutable merchant record that groups identifiers, tax identification, an optional address and
 * contact, and the accepted card brands.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

data class Merchant(
        var merchantId: String = "",
        var terminalId: String = "",
        var affiliationKey: String = "",
        var name: String = "",
        var mcc: String = "0",
        var taxIdentification: TaxIdentification = TaxIdentification(),
        var addressInfo: Address? = null,
        var availableBrands: List<CardBrand> = listOf(),
        var contact: Contact? = null
)
