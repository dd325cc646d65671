package br.com.calnolio.selvetix.datacontainer.api.merchant

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * POJO for Merchant.
 */
@Parcelize
data class MerchantQuery(
        val id: Long,
        val acquirerCode: String, // maybe type should be a enum
        val stoneCode: String,
        val sak: String,
        val displayName: String,
        val mcc: String,
        val taxIdentificationType: TaxIdentificationType,
        val taxIdentificationNumber: String,
        val currencyCode: String,
        val phoneNumber: String,
        val email: String,
        @Deprecated("") val shortName: String,
        val address: Address,
        val cardBrands: List<CardBrand> = emptyList(),
        val affiliationKey: String,
        val legalName: String
) : Parcelable
