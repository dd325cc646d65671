/*
 * Input for MerchantApi.saveMerchant, plain rather than Parcelable, with address as the parcelable
 * Address and card brands defaulting to an empty list.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

/**
 * legalName comes after defaulted parameters and has no default, so callers either pass it by name
 * or pass every argument.
 */
data class MerchantCommand(
        val stoneCode: String,
        val sak: String,
        val displayName: String,
        val affiliationKey: String,
        val mcc: String,
        val taxIdentificationType: TaxIdentificationType,
        val taxIdentificationNumber: String,
        val currencyCode: String,
        val phoneNumber: String,
        val email: String,
        @Deprecated("shortName is deprecated")
        val shortName: String,
        val address: Address,
        val acquirerCode: String = MerchantContract.DEFAULT_ACQUIRER_CODE,
        val cardBrands: List<CardBrand> = emptyList(),
        val legalName: String
)
