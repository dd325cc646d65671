/*
 * Immutable record of a merchant's identifiers, company name and location, Java-serializable.
 */
package rede.smartrede.commons

import java.io.Serializable

data class MerchantData(
    val pv: String,
    val logicalNumber: String,
    val companyName: String,
    val cnpj: String,
    val city: String,
    val address: String
) : Serializable
