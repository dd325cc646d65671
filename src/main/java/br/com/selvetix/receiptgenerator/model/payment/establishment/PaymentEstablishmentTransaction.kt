/*
 * Extends PaymentTransaction with an optional authorization response cryptogram and order id plus
 * a required atk, and passes the other six values straight to the base constructor.
 */
package br.com.selvetix.receiptgenerator.model.payment.establishment

import br.com.selvetix.receiptgenerator.model.payment.PaymentTransaction

class PaymentEstablishmentTransaction(
        authorizationCode: String, totalAmount: Int, typeName: String,
        approvedWithPassword: Boolean, installmentText: String?, installmentValue: Int?,
        val authorizationResponseCryptogram: String?, val orderId: String?,
        val atk: String
) : PaymentTransaction(authorizationCode, totalAmount, typeName, approvedWithPassword, installmentText, installmentValue)
