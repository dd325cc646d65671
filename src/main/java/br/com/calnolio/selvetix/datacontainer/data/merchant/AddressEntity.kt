/*
 * Holds a merchant's postal address as plain strings, with zipCode stored under the column
 * zip_code.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import androidx.room.ColumnInfo

data class AddressEntity(
    val street: String,
    val number: String,
    val complement: String,
    val neighborhood: String,
    @ColumnInfo(name = "zip_code") val zipCode: String,
    val city: String,
    val state: String
)
