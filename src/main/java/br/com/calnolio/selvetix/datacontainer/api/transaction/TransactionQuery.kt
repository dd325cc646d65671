/*
 * Holds one transaction's details as an immutable value, combining card, instalment, status and
 * payment-model types with strings, a Date and flags.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import java.util.Date

/**
 * Only subMerchantRegisteredIdentifier and qualifier are nullable, and they default to null;
 * status defaults to PENDING. Equality, hashCode and copy cover every constructor property.
 */
data class TransactionQuery(
    val transactionId: Long,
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
    val stoneCode: String,
    val subMerchantRegisteredIdentifier: String? = null,
    val applicationId: String,
    val status: Status = Status.PENDING,
    val isEmergencyAid: Boolean,
    val qualifier: String? = null
)
