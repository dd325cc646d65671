/*
 * Adds payment details to Transaction, namely a password-approval flag and an optional installment
 * text and value, and passes authorization code, total amount and type name up unchanged.
 */
package br.com.selvetix.receiptgenerator.model.payment

import br.com.selvetix.receiptgenerator.model.common.Transaction

open class PaymentTransaction(
    authorizationCode: String,
    totalAmount: Int,
    typeName: String,
    val approvedWithPassword: Boolean,
    val installmentText: String?,
    val installmentValue: Int?
) : Transaction(authorizationCode, totalAmount, typeName)
