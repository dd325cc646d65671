/*
 * Adds an optional order id and a required atk to Transaction, passing the rest up; currencyCode
 * is not forwarded, so it always stays "BRL".
 */
package br.com.selvetix.receiptgenerator.model.cancel.establishment

import br.com.selvetix.receiptgenerator.model.common.Transaction

class CancelEstablishmentTransaction(
    authorizationCode: String,
    totalAmount: Int,
    typeName: String,
    val orderId: String?,
    val atk: String
) : Transaction(
    authorizationCode,
    totalAmount,
    typeName
)
