/*
 * Mirrors PaymentClientCompany for the establishment: a final EstablishmentCompany subclass that
 * adds a nullable stoneCode and passes the other three values up unchanged.
 */
package br.com.selvetix.receiptgenerator.model.payment

import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.common.EstablishmentCompany

class PaymentEstablishmentCompany(
    name: String,
    taxIdentificationNumber: String,
    address: Address?,
    val stoneCode: String?
): EstablishmentCompany(name, taxIdentificationNumber, address)
