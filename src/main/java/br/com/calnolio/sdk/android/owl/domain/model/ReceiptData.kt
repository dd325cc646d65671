/*
 * Groups a receipt's values, nearly all as strings, with receiptType telling which of the two
 * receipt kinds it is.
 */
package br.com.calnolio.sdk.android.owl.domain.model

/**
 * The last five fields have defaults, so callers may omit them: approvalType becomes an empty
 * string, isSignatureNeeded false, and signature, aid and arqc null. The two logo URLs are
 * nullable but have no default, so they must always be passed, even as null.
 */
data class ReceiptData(
    val subMerchantName: String,
    val subMerchantUf: String,
    val subMerchantCity: String,
    val date: String,
    val time: String,
    val transactionType: String,
    val transactionValue: String,
    val cardBrand: String,
    val cardHolderNumber: String,
    val taxationIdentificationNumber: String,
    val taxationIdentificationType: String,
    val serial: String,
    val version: String,
    val cardHolderName: String,
    val autCode: String,
    val transactionDetail: String,
    val transactionDetailValue: String,
    val currency: String,
    val receiptLogoUrl: String?,
    val emailLogoUrl: String?,
    val receiptType: ReceiptType,
    val stoneId: String,
    val appLabel: String,
    val approvalType: String = "",
    val isSignatureNeeded: Boolean = false,
    val signature: String? = null,
    val aid: String? = null,
    val arqc: String? = null,
)
