/*
 * Card with an optional balance that is null when the caller omits it.
 */
package br.com.selvetix.receiptgenerator.model.common

open class ClientCard(
    name: String?,
    number: String,
    brand: String,
    val balance: Int? = null
) : Card(
    name,
    number,
    brand
)
