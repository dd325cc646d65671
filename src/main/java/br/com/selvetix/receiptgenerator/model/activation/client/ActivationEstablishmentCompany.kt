/*
 * Adds a stoneId, an ActivationAddress and a list of brand names to Company, passing name and tax
 * number to it.
 */
package br.com.selvetix.receiptgenerator.model.activation.client

import br.com.selvetix.receiptgenerator.model.common.Company

class ActivationEstablishmentCompany(
    name: String,
    taxIdentificationNumber: String,
    val stoneId: String,
    val address: ActivationAddress,
    val brandNames: List<String>,
) : Company(name, taxIdentificationNumber)
