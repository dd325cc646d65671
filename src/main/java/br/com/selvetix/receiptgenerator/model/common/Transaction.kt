/*
 * Base transaction fields; currencyCode defaults to "BRL" unless a caller passes another value.
 */
package br.com.selvetix.receiptgenerator.model.common

open class Transaction(
    val authorizationCode: String,
    val totalAmount: Int,
    val typeName: String,
    val currencyCode: String = "BRL"
)
