/*
 * Holds one receipt row as built by the mapper; every field, the id included, is a non-null
 * String.
 */
package br.com.calnolio.selvetix.datacontainer.api.fullreceipt

data class FullReceiptQuery(
    val id: String,
    val companyAddressCity: String,
    val companyAddressState: String,
    val companyTaxType: String,
    val companyTaxNumber: String,
    val companyName: String,
    val aut: String,
    val arqc: String,
    val aid: String,
    val cardName: String,
    val stoneId: String,
    val transactionStatus: String
)
