/*
 * Holds customer account holder and wallet provider values as four non-null strings, each mapped
 * by Room's ColumnInfo to a customer_-prefixed column name.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import androidx.room.ColumnInfo

data class CustomerEntity(
    @ColumnInfo(name = "customer_accountholder_number")
    val accountholderNumber: String,
    @ColumnInfo(name = "customer_accountholder_name")
    val accountholderName: String,
    @ColumnInfo(name = "customer_wallet_provider_id")
    val customerWalletProviderId: String,
    @ColumnInfo(name = "customer_wallet_provider_name")
    val customerWalletProviderName: String
)
