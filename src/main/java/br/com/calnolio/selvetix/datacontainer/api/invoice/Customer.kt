/*
 * Holds the account holder's name, number and wallet provider, all non-null.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice

data class Customer(
    val accountholderName: String,
    val accountholderNumber: String,
    val walletProviderId: String,
    val walletProviderName: String
)
