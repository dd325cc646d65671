/*
 * Declares the Room table probe_requests, where each row records a status and a date-time string
 * for one transaction row.
 */
package br.com.calnolio.selvetix.datacontainer.data.probe

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * @suppress
 */
@Entity(
        tableName = "probe_requests",
        indices = [
            Index("probe_request_transaction_id"),
            Index("probe_request_id", unique = true)
        ],
        foreignKeys = [
            ForeignKey(
                    entity = TransactionEntity::class,
                    parentColumns = ["transaction_id"],
                    childColumns = ["probe_request_transaction_id"],
                    onUpdate = ForeignKey.NO_ACTION,
                    onDelete = ForeignKey.CASCADE
            )
        ]

)
/**
 * Many rows may share a transaction id because that index is not unique, and deleting the parent
 * transaction deletes them through the cascading foreign key; a null id lets SQLite assign the
 * next key on insert.
 */
data class ProbeRequestEntity(

        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "probe_request_id")
        val id: Long?,
        @ColumnInfo(name = "probe_request_transaction_id")
        val transactionId: Long,
        @ColumnInfo(name = "probe_request_status")
        val status: String,
        @ColumnInfo(name = "probe_request_date_time")
        val dateTime: String

)
