/*
 * Maps merchant data between the SDK's UserModel and the data container's MerchantCommand and
 * MerchantQuery. toMerchantCommand fills fields the user model lacks with empty strings and
 * derives the tax type from the document number. toSdkUserModel copies the query back and takes
 * the device details from android.os.Build.
 */
package stone.utils.datacontainermapper

import android.os.Build
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import stone.user.UserModel

/**
 * Strips every non-digit. For example, "123.456.789-09" becomes "12345678909", which is 11 digits
 * and so counts as a CPF.
 */
fun String.removeNotNumbers(): String = replace("\\D".toRegex(), "")

/**
 * A null affiliationKey becomes an empty string, and a null currencyCode falls back to
 * UserModel.CURRENCY_CODE_DEFAULT. The document number is sent as stored, and only the type check
 * uses the digits-only form.
 */
internal fun UserModel.toMerchantCommand(): MerchantCommand {
    return MerchantCommand(
        stoneCode = this.stoneCode,
        sak = this.saleAffiliationKey,
        displayName = this.merchantName,
        affiliationKey = this.affiliationKey.orEmpty(),
        mcc = "",
        taxIdentificationType = this.merchantDocumentNumber.toTaxIdentificationType(),
        taxIdentificationNumber = this.merchantDocumentNumber,
        currencyCode = this.currencyCode ?: UserModel.CURRENCY_CODE_DEFAULT,
        phoneNumber = "",
        email = "",
        shortName = "",
        address = this.merchantAddress.toDataContainerAddress(),
        legalName = ""
    )
}

// An 11-digit document number is a CPF; anything else is treated as a CNPJ.
fun String.toTaxIdentificationType() =
    if (this.removeNotNumbers().length == 11) TaxIdentificationType.CPF else TaxIdentificationType.CNPJ

fun MerchantQuery.toSdkUserModel(): UserModel {
    return UserModel().apply {
        this.merchantName = displayName
        this.saleAffiliationKey = sak
        // The labelled receiver reads from the query. Inside apply, an unqualified name resolves
        // to the UserModel property first.
        this.affiliationKey = this@toSdkUserModel.affiliationKey
        this.merchantPassword = "1234"
        this.merchantDocumentNumber = taxIdentificationNumber
        this.stoneCode = this@toSdkUserModel.stoneCode
        this.currencyCode = this@toSdkUserModel.currencyCode
        this.merchantAddress = this@toSdkUserModel.address.toSdkAddress()
        // These fields describe the device running this code, not anything carried in the query.
        this.userPhone.merchantAndroidVersion = Build.VERSION.RELEASE
        this.userPhone.merchantPhoneFactory = Build.MANUFACTURER
        this.userPhone.merchantPhoneModel = Build.MODEL
    }
}
