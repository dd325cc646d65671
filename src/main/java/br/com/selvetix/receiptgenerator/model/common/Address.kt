/*
 * Open holder for a street address; all four fields are non-null.
 */
package br.com.selvetix.receiptgenerator.model.common

open class Address(
    val street: String,
    val number: String,
    val state: String,
    val city: String
)
