/*
 * Adds a nullable orderId and an atk to Transaction, passing authorization code, Int totalAmount
 * and type name to its constructor.
 */
package br.com.selvetix.receiptgenerator.model.cancel.client

import br.com.selvetix.receiptgenerator.model.common.Transaction

class CancelClientTransaction
constructor(
    authorizationCode: String,
    totalAmount: Int,
    typeName: String,
    val orderId: String?,
    val atk: String
) : Transaction(authorizationCode, totalAmount, typeName)
