/*
 * Holds the receipt values a dynamic template is filled with, as a subtype of DynamicTemplateData.
 * The companion factory is the one shown way to build it: it copies a domain ReceiptData field by
 * field, turning the signature into a presence flag. Data therefore flows one way, from the domain
 * receipt into this template model.
 */
package br.com.calnolio.sdk.android.owl.data.model.template

import br.com.calnolio.sdk.android.owl.data.model.DynamicTemplateData
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptData
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptType

/**
 * Most fields are vars, so a caller can adjust a value after the factory builds the object. The
 * last four are vals with defaults, so they are fixed once built and may be omitted by other
 * callers.
 */
data class ReceiptDynamicTemplateData(
    var subMerchantName: String,
    var subMerchantUf: String,
    var subMerchantCity: String,
    var date: String,
    var time: String,
    var transactionType: String,
    var transactionValue: String,
    var cardBrand: String,
    var cardHolderNumber: String,
    var taxationIdentificationNumber: String,
    var taxationIdentificationType: String,
    var serial: String,
    var version: String,
    var cardHolderName: String,
    var autCode: String,
    var transactionDetail: String,
    var transactionDetailValue: String,
    var currency: String,
    var receiptLogoUrl: String?,
    var emailLogoUrl: String?,
    var receiptType: ReceiptType,
    var stoneId: String,
    var appLabel: String,
    var approvalType: String = "",
    val isSignatureNeeded: Boolean = false,
    val isSignaturePresent: Boolean = false,
    val arqc: String? = null,
    val aid: String? = null
) : DynamicTemplateData() {
    companion object {
        /**
         * Every value except isSignaturePresent is copied unchanged under the same name. The
         * signature itself is not carried over: for example, a ReceiptData whose signature is null
         * yields isSignaturePresent = false, while any non-null signature yields true.
         */
        fun fromDomainReceiptData(receiptData: ReceiptData): ReceiptDynamicTemplateData {
            // arqc and aid are passed by position after the named arguments. This only works while
            // they stay the last two constructor parameters, arqc before aid. Reordering the
            // constructor could fail to compile or swap the two strings.
            return ReceiptDynamicTemplateData(
                subMerchantName = receiptData.subMerchantName,
                subMerchantUf = receiptData.subMerchantUf,
                subMerchantCity = receiptData.subMerchantCity,
                date = receiptData.date,
                time = receiptData.time,
                transactionType = receiptData.transactionType,
                transactionValue = receiptData.transactionValue,
                cardBrand = receiptData.cardBrand,
                cardHolderNumber = receiptData.cardHolderNumber,
                taxationIdentificationNumber = receiptData.taxationIdentificationNumber,
                taxationIdentificationType = receiptData.taxationIdentificationType,
                serial = receiptData.serial,
                version = receiptData.version,
                cardHolderName = receiptData.cardHolderName,
                autCode = receiptData.autCode,
                transactionDetail = receiptData.transactionDetail,
                transactionDetailValue = receiptData.transactionDetailValue,
                currency = receiptData.currency,
                receiptLogoUrl = receiptData.receiptLogoUrl,
                emailLogoUrl = receiptData.emailLogoUrl,
                receiptType = receiptData.receiptType,
                stoneId = receiptData.stoneId,
                appLabel = receiptData.appLabel,
                approvalType = receiptData.approvalType,
                isSignatureNeeded = receiptData.isSignatureNeeded,
                isSignaturePresent = receiptData.signature != null,
                receiptData.arqc,
                receiptData.aid
            )
        }
    }
}
