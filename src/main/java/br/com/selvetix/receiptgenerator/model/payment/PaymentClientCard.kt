/*
 * Adds an optional extended name and application identifier to ClientCard, which receives name,
 * number, brand and the nullable balance unchanged.
 */
package br.com.selvetix.receiptgenerator.model.payment

import br.com.selvetix.receiptgenerator.model.common.ClientCard

open class PaymentClientCard(
    name: String?,
    number: String,
    brand: String,
    balance: Int?,
    val nameExtended: String?,
    val applicationIdentifier: String?
): ClientCard(name, number, brand, balance)
