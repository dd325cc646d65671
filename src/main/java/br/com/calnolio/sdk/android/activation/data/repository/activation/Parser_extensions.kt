package br.com.calnolio.sdk.android.activation.data.repository.activation

import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Address
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.CardBrand
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Contact
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentification
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentificationType

/**
 * The when has no else branch, so it compiles only because these two cases cover every parser
 * Result; a new subtype needs a branch here.
 */
fun Result.toDomainResult(): br.com.calnolio.sdk.android.activation.domain.model.api.response.Result {
    return when (this) {
        is Result.Success -> br.com.calnolio.sdk.android.activation.domain.model.api.response.Result.Success(merchant.toDomainMerchant())
        is Result.Error -> br.com.calnolio.sdk.android.activation.domain.model.api.response.Result.Error(reason, additionalInfo)
    }
}

/**
 * Scalar fields are copied directly and nested objects are delegated. availableBrands is mapped
 * element by element, so an empty list stays empty and order is kept.
 */
private fun Merchant.toDomainMerchant(): br.com.calnolio.sdk.android.activation.domain.model.api.response.Merchant {
    return br.com.calnolio.sdk.android.activation.domain.model.api.response.Merchant(
        merchantId = merchantId,
        terminalId = terminalId,
        affiliationKey = affiliationKey,
        name = name,
        taxIdentification = taxIdentification.toDomainTaxIdentification(),
        addressInfo = addressInfo.toDomainAddress(),
        availableBrands = availableBrands.map { it.toDomainCardBrand() },
        mcc = mcc,
        contact = contact.toDomainContact()
    )
}

private fun CardBrand.toDomainCardBrand(): br.com.calnolio.sdk.android.activation.domain.model.api.response.CardBrand {
    // Arguments are positional, so their order must match the domain CardBrand constructor.
    return br.com.calnolio.sdk.android.activation.domain.model.api.response.CardBrand(id, description, type)
}

/**
 * Each parser enum constant is mapped explicitly; with no else branch, a new constant must get its
 * own case before this compiles.
 */
private fun TaxIdentification.toDomainTaxIdentification(): br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentification {
    return br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentification(
        type = when (type) {
            TaxIdentificationType.CPF -> br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType.CPF
            TaxIdentificationType.CNPJ -> br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType.CNPJ
        },
        number = number
    )
}

/**
 * A null receiver yields null through the safe call. Otherwise fields are passed positionally, so
 * state, city, neighborhood, street, number, complement and zipCode must keep the domain
 * constructor's order.
 */
private fun Address?.toDomainAddress() : br.com.calnolio.sdk.android.activation.domain.model.api.response.Address? {
    return this?.let {
        br.com.calnolio.sdk.android.activation.domain.model.api.response.Address(
            state, city, neighborhood, street, number, complement, zipCode
        )
    }
}

/**
 * Same null handling as the address; email is passed before name by position.
 */
private fun Contact?.toDomainContact() : br.com.calnolio.sdk.android.activation.domain.model.api.response.Contact? {
    return this?.let {
        br.com.calnolio.sdk.android.activation.domain.model.api.response.Contact(
            email,
            name
        )
    }
}
