/*
 * Card details printed on receipts; only the holder name may be null.
 */
package br.com.selvetix.receiptgenerator.model.common

open class Card(
    val name: String?,
    val number: String,
    val brand: String
)
