/*
 * Extends PaymentCard with an optional application identifier and label, and passes name, number,
 * brand and extended name unchanged to the base constructor.
 */
package br.com.selvetix.receiptgenerator.model.payment.establishment

import br.com.selvetix.receiptgenerator.model.payment.PaymentCard

class PaymentEstablishmentCard(name: String?, number: String, brand: String,
                               nameExtended: String?, val applicationIdentifier: String?,
                               val applicationLabel: String?) :
        PaymentCard(name, number, brand, nameExtended)
