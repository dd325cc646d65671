/*
 * Holds the cardholder email as one Room column.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import androidx.room.ColumnInfo

data class CardHolderEntity(
    @ColumnInfo(name = "transaction_cardholder_email") val email: String
)
