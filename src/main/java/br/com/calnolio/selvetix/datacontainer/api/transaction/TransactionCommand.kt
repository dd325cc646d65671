/*
 * Immutable value holding one card transaction's details, with value-based equality, hashing and
 * copy from Kotlin's data class.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import java.util.Date

/**
 * Only the last three parameters have defaults (null, false, null), so callers may omit them;
 * status is nullable but has no default, so it must always be passed, even as null.
 */
data class TransactionCommand(
    val amount: String,
    val itk: String,
    val orderId: String,
    val isCaptured: Boolean,
    val pINPadUsed: String,
    val instalmentCount: Int,
    val instalmentType: InstalmentType,
    val arqc: String,
    val dateTime: Date,
    val transactionReference: String,
    val paymentBusinessModel: PaymentBusinessModel,
    val signature: String,
    val card: Card,
    val status: Status?,
    val stoneCode: String,
    val subMerchantRegisteredIdentifier: String? = null,
    @Deprecated("")
    val isEmergencyAid: Boolean = false,
    val qualifier: String? = null
)
