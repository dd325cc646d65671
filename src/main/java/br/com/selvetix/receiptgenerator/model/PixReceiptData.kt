/*
 * Carries the four text fields wrapped by PrintTypeReceipt.PixReceipt.
 */
package br.com.selvetix.receiptgenerator.model

internal data class PixReceiptData(
    val agency:String,
    val email:String,
    val cnpj:String,
    val account:String
)
