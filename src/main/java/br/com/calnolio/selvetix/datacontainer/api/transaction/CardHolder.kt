/*
 * Wraps a cardholder's email as one required, non-null value compared by content.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

data class CardHolder(
    val email: String
)
