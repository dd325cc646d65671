/*
 * Maps the activation domain Merchant into the data-container MerchantCommand. toMerchantCommand
 * copies the merchant's fields and converts the tax identification type and the card brand list
 * through the two helper functions. Currency code and phone number come from constants rather than
 * from the Merchant.
 */
package br.com.calnolio.sdk.android.activation.data.repository.merchant

import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import br.com.calnolio.sdk.android.activation.domain.model.api.response.CardBrand
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Merchant

/**
 * The when is exhaustive over both domain enum values, so a new domain value stops compilation
 * here until it is mapped.
 */
private fun toTaxIdentificationDataContainerType(type: br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType): TaxIdentificationType {
    return when (type) {
        br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType.CPF -> TaxIdentificationType.CPF
        br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType.CNPJ -> TaxIdentificationType.CNPJ
    }
}

/**
 * Copies id, description and type one to one, keeping list order; an empty list gives an empty
 * list.
 */
fun convertCardBrand(brands: List<CardBrand>): List<br.com.calnolio.selvetix.datacontainer.api.merchant.CardBrand> {
    return brands.map {
        br.com.calnolio.selvetix.datacontainer.api.merchant.CardBrand(
            it.id,
            it.description,
            it.type
        )
    }
}

fun Merchant.toMerchantCommand(): MerchantCommand {
    // Names differ from the source: stoneCode is read from terminalId and sak from merchantId, and
    // name fills both displayName and shortName. A null contact or addressInfo makes each field
    // read from it fall back to NO_VALUE_TEXT.
    return MerchantCommand(
        stoneCode = this.terminalId,
        sak = this.merchantId,
        displayName = this.name,
        affiliationKey = this.affiliationKey,
        mcc = this.mcc,
        taxIdentificationType = toTaxIdentificationDataContainerType(
            this.taxIdentification.type
        ),
        taxIdentificationNumber = this.taxIdentification.number,
        currencyCode = CURRENCY_CODE_DEFAULT.toString(),
        phoneNumber = NO_VALUE_TEXT,
        email = this.contact?.email ?: NO_VALUE_TEXT,
        shortName = this.name,
        address = br.com.calnolio.selvetix.datacontainer.api.merchant.Address(
            street = this.addressInfo?.street ?: NO_VALUE_TEXT,
            number = this.addressInfo?.number ?: NO_VALUE_TEXT,
            complement = this.addressInfo?.complement ?: NO_VALUE_TEXT,
            neighborhood = this.addressInfo?.neighborhood ?: NO_VALUE_TEXT,
            city = this.addressInfo?.city ?: NO_VALUE_TEXT,
            state = this.addressInfo?.state ?: NO_VALUE_TEXT,
            zipCode = this.addressInfo?.zipCode ?: NO_VALUE_TEXT
        ),
        cardBrands = convertCardBrand(this.availableBrands),
        legalName = this.legalName
    )
}

/**
 * Stored in currencyCode as its decimal string, so 986 becomes "986".
 */
const val CURRENCY_CODE_DEFAULT = 986

/**
 * Fallback for the fixed phone number and each absent contact or address field.
 */
const val NO_VALUE_TEXT = ""

const val NO_VALUE_INT = 0
