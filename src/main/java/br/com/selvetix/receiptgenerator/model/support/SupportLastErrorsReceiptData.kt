/*
 * Merchant details with address as plain text rather than Address, plus SupportErrorItem entries.
 */
package br.com.selvetix.receiptgenerator.model.support

data class SupportLastErrorsReceiptData(
    val address: String,
    val cnpj: String,
    val serialNumber: String,
    val merchantName: String,
    val lastErrors: List<SupportErrorItem>
)
