/*
 * Serves as the transaction type held by PaymentClientReceipt, extending PaymentTransaction with
 * an optional authorizationResponseCryptogram and orderId plus a required atk. The first six
 * arguments are forwarded to the parent in the same order.
 */
package br.com.selvetix.receiptgenerator.model.payment.client

import br.com.selvetix.receiptgenerator.model.payment.PaymentTransaction

class PaymentClientTransaction(
    authorizationCode: String,
    totalAmount: Int,
    typeName: String,
    approvedWithPassword: Boolean,
    installmentText: String?,
    installmentValue: Int?,
    val authorizationResponseCryptogram: String?,
    val orderId: String?,
    val atk: String
): PaymentTransaction(
    authorizationCode,
    totalAmount,
    typeName,
    approvedWithPassword,
    installmentText,
    installmentValue
)
