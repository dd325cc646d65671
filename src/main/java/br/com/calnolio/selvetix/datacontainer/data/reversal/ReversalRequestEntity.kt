/*
 * Maps one reversal request to a row of reversal_requests, tied to its parent transaction by a
 * foreign key.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * Deleting a transaction deletes its reversal requests, while a change to a transaction_id is not
 * carried over to them. The index on the child column speeds lookups by transaction id.
 */
@Entity(
        tableName = "reversal_requests",
        foreignKeys = [ForeignKey(
                entity = TransactionEntity::class,
                parentColumns = arrayOf("transaction_id"),
                childColumns = arrayOf("reversal_request_transaction_id"),
                onDelete = ForeignKey.CASCADE,
                onUpdate = ForeignKey.NO_ACTION
        )], indices = [Index("reversal_request_transaction_id")]
)
data class ReversalRequestEntity(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "reversal_request_id", index = true)
        val id: Long?,

        @ColumnInfo(name = "reversal_request_transaction_id")
        val transactionId: Long,

        @ColumnInfo(name = "reversal_request_status")
        val status: String,

        @ColumnInfo(name = "reversal_request_date_time")
        val dateTime: String
)
