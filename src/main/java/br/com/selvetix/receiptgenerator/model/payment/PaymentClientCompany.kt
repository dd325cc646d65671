/*
 * Adds a nullable stoneCode to ClientCompany, which receives name, tax identification number and
 * the optional address unchanged; unlike the card types, this class is final.
 */
package br.com.selvetix.receiptgenerator.model.payment

import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.common.ClientCompany

class PaymentClientCompany(
    name: String,
    taxIdentificationNumber: String,
    address: Address?,
    val stoneCode: String?
): ClientCompany(name, taxIdentificationNumber, address)
